/*
 * Shows a browser page that starts in one folder handed in at creation: newInstance stores the
 * Folder2 in the arguments, checkInitialLoad opens it once, and isSelected compares against it to
 * decide how far back navigation goes. Its BrowserViewModel is scoped to this fragment, so the
 * page has a view model of its own.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;

import app.docmodel.Folder2;

public class AdditionalBrowserFragment extends BrowserFragment {

    public static AdditionalBrowserFragment newInstance(Folder2 folder) {
        AdditionalBrowserFragment fragment = new AdditionalBrowserFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("AdditionalBrowserFragment.Folder", folder);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BrowserViewModel createViewModel() {
        return ViewModelProviders.of(this, App.getComponent())
                .get(BrowserViewModel.class);
    }

    @Override
    protected String getLogTag() {
        return "AdditionalBrowserFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setTag("additional browser fragment");
        return view;
    }

    @Override
    protected void checkInitialLoad(Bundle savedInstanceState) {
        // busy is a field on the view model, which outlives a recreated fragment, so the argument
        // folder is opened only on the first load and not again after a configuration change.
        if (!mViewModel.busy) {
            Folder2 folder = (Folder2) requireArguments().getSerializable("AdditionalBrowserFragment.Folder");
            mViewModel.openFolder(folder);
            mViewModel.busy = true;
        }
    }

    @Override
    public boolean isSelected() {
        if (mViewModel == null) {
            return false;
        }
        // While the busy flag holds true, this only resets the selection and reports the event as
        // handled.
        if (mViewModel.getBusyFlag().getValue()) {
            mViewModel.resetSelection();
            return true;
        }
        Folder2 folder = (Folder2) requireArguments().getSerializable("AdditionalBrowserFragment.Folder");
        // At the starting folder (same id as the argument) this returns false and lets the caller
        // handle it; deeper down, the view model's back handling decides.
        if (mViewModel.getCurrentFolder().getValue().id.equals(folder.id)) {
            return false;
        }

        return mViewModel.handleBackPressed();
    }
}
