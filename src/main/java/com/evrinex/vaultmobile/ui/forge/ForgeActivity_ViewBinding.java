/*
 * Finds the activity's progress bar and WebView in the given root view and assigns them to its
 * fields, and unbind sets them back to null.
 */
package com.evrinex.vaultmobile.ui.forge;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class ForgeActivity_ViewBinding implements Unbinder
{
    private ForgeActivity target;

    public ForgeActivity_ViewBinding(ForgeActivity target, View source)
    {
        this.target = target;

        // Throws if the id is missing or has another type, and names the field in the message.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_forge, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind()
    {
        ForgeActivity target = this.target;
        if(target == null)
        {
            // A second unbind on the same binding fails here instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProgressBar = null;
        target.mWebView = null;
    }
}
