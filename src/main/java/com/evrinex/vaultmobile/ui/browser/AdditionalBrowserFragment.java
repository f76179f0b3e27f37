package com.evrinex.vaultmobile.ui.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.v_2;

import com.evrinex.vaultmobile.App;

import app.docmodel.Folder2;

/**
 * A browser that starts at the folder passed to newInstance.
 */
public class AdditionalBrowserFragment extends BrowserFragment {

    public static AdditionalBrowserFragment newInstance(Folder2 folder) {
        AdditionalBrowserFragment fragment = new AdditionalBrowserFragment();
        Bundle arguments = new Bundle();
        // This key must match the two reads in checkInitialLoad and isSelected.
        arguments.putSerializable("AdditionalBrowserFragment.Folder", folder);
        fragment.P1(arguments);
        return fragment;
    }

    @Override
    protected BrowserViewModel createViewModel() {
        return v_2.c(this, App.getComponent())
                .a(BrowserViewModel.class);
    }

    @Override
    protected String getLogTag() {
        return "AdditionalBrowserFragment";
    }

    @Override
    public View J0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.J0(inflater, container, savedInstanceState);
        view.setTag("additional browser fragment");
        return view;
    }

    @Override
    protected void checkInitialLoad(Bundle savedInstanceState) {
        // The busy flag makes the folder load only once per view model, whether or not there is
        // saved state.
        if (!viewModel.busy) {
            Folder2 folder = (Folder2) G1().getSerializable("AdditionalBrowserFragment.Folder");
            viewModel.loadFolder(folder, true);
            viewModel.busy = true;
        }
    }

    @Override
    public boolean isSelected() {
        if (viewModel == null) {
            return false;
        }
        if (viewModel.getBusyFlag().e()) {
            viewModel.resetSelection();
            return true;
        }
        Folder2 folder = (Folder2) G1().getSerializable("AdditionalBrowserFragment.Folder");
        if (viewModel.getCurrentFolder().e().id.equals(folder.id)) {
            return false;
        }

        return viewModel.handleBackPressed();
    }
}
