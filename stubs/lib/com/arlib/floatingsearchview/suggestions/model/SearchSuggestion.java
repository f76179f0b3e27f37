/*
 * Stand-in for com.arlib.floatingsearchview.suggestions.model.SearchSuggestion of
 * com.github.arimorty:floatingsearchview: the served AAR is built against the old com.android.support
 * library, which is not served, so it can't load here (see FloatingSearchView in this folder).
 * Same shape as the real interface: a parcelable row whose body is the text the bar shows.
 */
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {

    /** The text of this suggestion, shown in the suggestion list. */
    String getBody();
}
