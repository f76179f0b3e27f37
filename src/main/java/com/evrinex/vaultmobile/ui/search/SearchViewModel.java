/*
 * Provides the view model for the search screen; its constructor takes a session, a messenger and
 * settings.
 */
package com.evrinex.vaultmobile.ui.search;

import androidx.lifecycle.MutableLiveData;

import app.core.MessageSink;
import app.core.Settings;
import app.session.ConnectionManager;
import app.ui.BaseViewModel;

public class SearchViewModel extends BaseViewModel {

    public SearchViewModel(ConnectionManager appSession, MessageSink messenger, Settings settings) {
        new MutableLiveData<>();
    }
}
