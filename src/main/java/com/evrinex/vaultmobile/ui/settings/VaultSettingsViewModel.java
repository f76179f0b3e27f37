/*
 * Backs the vault settings screen with connection details, account and profile text published
 * through LiveData, a usage-report switch and logout steps. loadSummary starts two asynchronous
 * profile requests: their results are posted to vaultNameLive and summaryLive, and failures are
 * sent to the message sink. The other getters read the current connection or one of the injected
 * stores directly on each call.
 */
package com.evrinex.vaultmobile.ui.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.R;

import app.core.Analytics;
import app.core.ForgeViewerUploader;
import app.core.MessageSink;
import app.core.UserSession;
import app.core.UserProfileRepository;
import app.core.AccountPreferences;

import app.session.ConnectionManager;

import app.docmodel.UserAccount;

import app.ui.BaseViewModel;

import app.help.ConfigLoader;

public class VaultSettingsViewModel extends BaseViewModel {
    private final MutableLiveData<String> vaultNameLive = new MutableLiveData<>();
    private final MutableLiveData<String> summaryLive = new MutableLiveData<>();
    private final MutableLiveData<String> accountNameLive = new MutableLiveData<>();
    private final UserProfileRepository vaultRepository;
    private final ConnectionManager session;
    private final MessageSink dataStore;
    private final ConfigLoader authStore;
    private final UserSession userStore;
    private final ForgeViewerUploader licenseStore;
    /**
     * This single Analytics instance handles both event tracking and the usage-report switch.
     */
    private final Analytics settingsStore;
    private final AccountPreferences cacheManager;

    public VaultSettingsViewModel(ConnectionManager session, UserProfileRepository vaultRepository,
        MessageSink dataStore, ConfigLoader authStore, UserSession userStore, ForgeViewerUploader licenseStore,
        Analytics analytics, AccountPreferences cacheManager) {
        this.vaultRepository = vaultRepository;
        this.session = session;
        this.dataStore = dataStore;
        this.authStore = authStore;
        this.userStore = userStore;
        this.licenseStore = licenseStore;
        this.settingsStore = analytics;
        this.cacheManager = cacheManager;
    }

    /**
     * Builds "last first" from the profile. For lastName "Doe" and firstName "Ann" it gives "Doe
     * Ann", and for only lastName "Doe" it gives "Doe " with a trailing space. When both names are
     * missing it falls back to userName. Uses postValue so it can run on any thread.
     */
    private void updateSummary(UserAccount profile) {
        String name = "";
        if (profile.lastName != null && !profile.lastName.isEmpty()) {
            name += profile.lastName + " ";
        }

        if (profile.firstName != null && !profile.firstName.isEmpty()) {
            name += profile.firstName;
        }

        if (name.isEmpty()) {
            name = profile.userName;
        }

        summaryLive.postValue(name);
    }

    public void trackVaultLogout() {
        // Report log out event
        settingsStore.trackEventWithProps(R.string.mixpanel_waypoint_vault_logout, null);
    }

    /**
     * The value is inverted: enabling usage reports clears the disabled flag.
     */
    public void setUsageReports(Boolean value) {
        settingsStore.setDisabled(!value);
    }

    public ConfigLoader.ConfigUrls getExternalLinks() {
        return authStore.getConfig();
    }

    /**
     * Posts on every call, giving the email when an access token exists and null otherwise;
     * postValue is asynchronous, so observers get the value after this method returns.
     */
    public LiveData<String> getAccountNameLive() {
        String email = null;
        if (licenseStore.getAccessToken() != null) {
            email = userStore.getEmail();
        }
        accountNameLive.postValue(email);

        return accountNameLive;
    }


    public LiveData<String> getVaultNameLive() {
        return vaultNameLive;
    }

    public boolean isUsageReportsEnabled() {
        return settingsStore.isEnabled();
    }

    public String getServerName() {
        return session.getConnection().serverUrl;
    }

    public LiveData<String> getSummaryLive() {
        return summaryLive;
    }

    public String getSiteUrl() {
        return session.getConnection().vaultName;
    }

    /**
     * Users who are not pro see a fixed prefix followed by the workgroup mode's product version;
     * pro users see the mode's display name.
     */
    public String getOfficeLabel() {
        if (!userStore.isVaultPro()) {
            return "Vault Office " + session.getConnection().workgroupMode.productVersion;

        } else {
            return session.getConnection().workgroupMode.displayName;
        }
    }

    public boolean hasSyncSupport() {
        return session.getConnection().propertyDefinitions.isEnabled();
    }

    public void loadSummary() {
        // The profile photo request for the current user id posts its result to vaultNameLive.
        this.addDisposable(vaultRepository.getProfilePhoto(session.getConnection().userId)
            .subscribe(vaultNameLive::postValue, dataStore::showError));

        this.addDisposable(vaultRepository.getCurrentProfile()
            .subscribe(this::updateSummary, dataStore::showError));
    }

    /**
     * The logout event is tracked first, while the session still exists; the session is cleared
     * after that, and the cache is cleared last.
     */
    public void logoutOxygen() {
        settingsStore.trackEventWithProps(R.string.mixpanel_waypoint_oxygen_logout, null);

        userStore.clearSession();

        // Reset the entitlement time
        userStore.logout();
        userStore.setLastEntitlementTime(0);

        // Clear cache
        cacheManager.clear();
    }
    /**
     * The links come from the ConfigLoader built at app start, so there is nothing to prepare.
     */
    public void init() {
    }

    /**
     * Nothing is recorded when a settings sub-screen opens.
     */
    public void onScreenOpened() {
    }
}
