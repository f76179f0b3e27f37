/*
 * Holds the result text of a translation request and its urn.
 */
package com.evrinex.forge.viewer;

import androidx.annotation.Keep;

@Keep
public class TranslateResponse {
    public String result;
    public String urn;
}
