/*
 * Displays a bundled HTML page from the app's assets in a WebView and sets the activity title to
 * the about title.
 */
package com.evrinex.vaultmobile.ui.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evrinex.vaultmobile.R;

public class AboutFragment extends Fragment {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // The view is looked up directly rather than through ButterKnife, so there is nothing to
        // unbind.
        webView = rootView.findViewById(R.id.aboutWebView);
        // The android_asset file URL points to the app's packaged assets directory.
        webView.loadUrl("file:///android_asset/about.html");
        webView.getSettings().setJavaScriptEnabled(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title is set once the activity exists, because it belongs to the hosting activity.
        super.onActivityCreated(savedInstanceState);
        // Set title
        getActivity().setTitle(R.string.title_activity_about);
    }
}
