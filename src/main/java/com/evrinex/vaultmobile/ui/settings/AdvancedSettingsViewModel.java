/*
 * Thin adapter over the view-option section of Settings: each getter and setter pair reads or
 * writes one boolean flag with no caching, so every read goes to the store.
 */
package com.evrinex.vaultmobile.ui.settings;

import app.core.Settings;

import app.ui.BaseViewModel;

public class AdvancedSettingsViewModel extends BaseViewModel {

    private final Settings.ViewOptionStore preferences;

    public AdvancedSettingsViewModel(Settings preferences) {
        // Only the viewOptions member is kept, so the rest of Settings cannot be reached from this
        // view model.
        this.preferences = preferences.viewOptions;
    }

    public boolean getThumbnailsEnabled() {
        return preferences.getThumbnails();
    }

    public void setThumbnailsEnabled(boolean newState) {
        preferences.setThumbnails(newState);
    }

    public boolean getSubfoldersEnabled() {
        return preferences.getSubfolders();
    }

    public void setSubfoldersEnabled(boolean newState) {
        preferences.setSubfolders(newState);
    }

    public boolean getVisualizationEnabled() {
        return preferences.getVisualization();
    }

    public void setVisualizationEnabled(boolean newState) {
        preferences.setVisualization(newState);
    }

}
