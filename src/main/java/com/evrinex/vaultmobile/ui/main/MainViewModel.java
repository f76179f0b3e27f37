/*
 * Gives the main screen two reads and one write over the injected session and report preferences:
 * whether the current connection is in workgroup mode, whether the reports opt-in prompt is due,
 * and marking it shown.
 */
package com.evrinex.vaultmobile.ui.main;

import app.core.Analytics;

import app.session.ConnectionManager;

import app.ui.BaseViewModel;

public class MainViewModel extends BaseViewModel {
    private final Analytics reportsPrefs;
    private final ConnectionManager appSession;

    public MainViewModel(ConnectionManager appSession, Analytics reportsPrefs) {
        this.appSession = appSession;
        this.reportsPrefs = reportsPrefs;
    }

    public boolean isRemoteCollectionEnabled() {
        return appSession.getConnection().workgroupMode.isWorkgroup();
    }

    public boolean shouldShowReportsPrompt() {
        return reportsPrefs.shouldShowOptIn();
    }

    public void markReportsPromptShown() {
        reportsPrefs.markNotificationShown();
    }
}
