/*
 * Sets up the main screen layout. On every creation, including recreation, it asks the
 * activity-scoped MainViewModel whether the reports prompt is due, shows the dialog if so, and
 * records that it was shown.
 */
package com.evrinex.vaultmobile.ui.main;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import app.ui.BaseActivity;
import app.ui.MessageDialog;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

public class MainActivity extends BaseActivity {
    private MainViewModel viewModel;

    private void showReportsPromptIfNeeded() {
        // A fragment already present under MessageDialog.TAG, for example one kept across
        // recreation, stops a second dialog from stacking on top.
        if (viewModel.shouldShowReportsPrompt() && getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) == null) {
            MessageDialog.show(this, getSupportFragmentManager(), R.string.reports_collection_dialog_title, R.string.reports_collection_dialog_text);
            viewModel.markReportsPromptShown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // App.getComponent() serves as the factory, so the model is built with its injected
        // session and report preferences.
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(MainViewModel.class);

        showReportsPromptIfNeeded();
    }
}
