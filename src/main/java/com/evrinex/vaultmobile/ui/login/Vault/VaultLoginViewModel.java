/*
 * Backs the vault login screen: each setter mirrors a form value into LiveData for the UI and into
 * AccountPreferences, which the RxJava flows then read as their connection settings.
 * loginWithCredentials runs buildLoginFlow, which loads filters on the io scheduler, fetches
 * product info, records server release details, connects only for a logged-in and entitled
 * session, and reports a LoginResult to the caller. autoLogin and updateCredentialsAndRefresh run
 * the matching refresh flow, which opens the main activity on success instead of calling back.
 * syncVaults and connectToServer list vaults and clear trustSelfSigned on SSL errors. Every
 * subscription goes to addDisposable, and each flow toggles setLoading around its work.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.service.VaultNotificationService;

import app.core.AccountPreferences;
import app.core.Analytics;
import app.core.FileIntentLauncher;
import app.core.MessageSink;
import app.core.Settings;
import app.core.UserProfileRepository;
import app.core.UserSession;

import app.docmodel.NamedRef;

import app.help.ConfigLoader;
import app.help.TextTransformer;

import app.session.ConnectionManager;
import app.session.ConnectionSettings;
import app.session.MetadataIndex;
import app.session.ProductInfo;
import app.session.ServiceException;
import app.session.WorkgroupClient;

import app.ui.BaseViewModel;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLException;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public class VaultLoginViewModel extends BaseViewModel {
    private final ConnectionManager serverRepository;
    private final AccountPreferences loginPreferences;
    private final UserProfileRepository accountStore;
    private final FileIntentLauncher loginNavigator;
    private final VaultNotificationService notificationService;
    private final MessageSink errorHandler;
    private final Settings dialogs;
    private final UserSession sessionManager;
    private final Analytics analytics;
    private final ConfigLoader settingsProvider;

    /**
     * The Boolean fields start at false, so the flags passed to saveServerVault and
     * saveCredentials hold a value even before loadSavedCredentials runs.
     */
    private final MutableLiveData<Boolean> readOnly = new MutableLiveData<>(false);
    /**
     * String fields start null; validateInput treats null and empty the same way.
     */
    private final MutableLiveData<String> password = new MutableLiveData<>();
    private final MutableLiveData<Boolean> rememberMe = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> trustSelfSigned = new MutableLiveData<>(false);
    private final MutableLiveData<String> serverUrl = new MutableLiveData<>();
    private final MutableLiveData<String> userName = new MutableLiveData<>();
    private final MutableLiveData<String> vaultName = new MutableLiveData<>();
    /**
     * Kept only in memory here; setKeepSessionAlive also moves the session's last dialog check
     * date.
     */
    private Boolean keepSessionAlive = false;
    /**
     * Set to true by storeVaultServerInfo for servers older than 2022 and never reset in this
     * class, so later ordinary login failures in this view model become FAILURE_WITHOUT_DIALOG.
     */
    private Boolean failureDialogSuppressed = false;
    /**
     * Filled by both storeVaultServerInfo and storeServerInfo, which overwrite the same two keys,
     * and sent with the login analytics event.
     */
    private HashMap<String, String> serverInfo = new HashMap<>();

    /**
     * The server is checked before the vault, so the first missing field decides the message: with
     * both empty the result carries message_empty_server. A valid result has messageResId 0.
     */
    public ValidationMessage validateInput() {
        final String currentServer = serverUrl.getValue();
        if (currentServer == null || currentServer.isEmpty())
            return new ValidationMessage(R.string.message_empty_server);

        final String currentVault = vaultName.getValue();
        if (currentVault == null || currentVault.isEmpty())
            return new ValidationMessage(R.string.message_empty_vault);

        return new ValidationMessage();
    }

    /**
     * Like the other setters, this updates the LiveData with setValue, so it must run on the main
     * thread, and writes loginPreferences at once, because the flows read their settings from
     * loginPreferences rather than from these LiveData.
     */
    void setPassword(String newPassword) {
        password.setValue(newPassword);
        loginPreferences.setPassword(newPassword);
    }

    public void setRememberMe(boolean flag) {
        rememberMe.setValue(flag);
        loginPreferences.setReadOnly(flag);
    }

    public void setSelectedVault(String vault) {
        vaultName.setValue(vault);
        loginPreferences.setVault(vault);
    }

    public void setServerUrl(String server) {
        serverUrl.setValue(server);
        loginPreferences.setServer(server);
    }

    public void setReadOnly(boolean flag) {
        readOnly.setValue(flag);
        loginPreferences.setAutoLogin(flag);
    }

    void setUserName(String user) {
        userName.setValue(user);
        loginPreferences.setUser(user);
    }

    public ConfigLoader.ConfigUrls getSettingsType() {
        return settingsProvider.getConfig();
    }

    public VaultLoginViewModel(ConnectionManager serverApi,
                               AccountPreferences preferences,
                               UserProfileRepository accounts,
                               FileIntentLauncher navigator,
                               VaultNotificationService notifications,
                               MessageSink errors,
                               Settings dialogSettings,
                               UserSession session,
                               ConfigLoader configLoader,
                               Analytics events) {
        serverRepository = serverApi;
        loginPreferences = preferences;
        accountStore = accounts;
        loginNavigator = navigator;
        notificationService = notifications;
        errorHandler = errors;
        dialogs = dialogSettings;
        sessionManager = session;
        analytics = events;
        settingsProvider = configLoader;
    }

    /**
     * The five form values are saved before the flow starts because buildLoginFlow reads
     * loginPreferences, not the LiveData. The callback receives a result for every outcome except
     * an unsupported server, which handleLoginResult reports itself.
     */
    public void loginWithCredentials(io.reactivex.functions.Consumer<LoginResult> onResult) {
        loginPreferences.saveServerVault(serverUrl.getValue(), vaultName.getValue(), rememberMe.getValue(), readOnly.getValue(), trustSelfSigned.getValue());
        loginPreferences.setIdLoginEnabled(true);
        addDisposable(buildLoginFlow(loginPreferences, onResult).subscribe());
    }

    /**
     * true stamps the current time in epoch seconds as the last dialog check date; false resets it
     * to 0.
     */
    public void setKeepSessionAlive(boolean flag) {
        keepSessionAlive = flag;
        if (flag) {
            markSessionStart();
        } else {
            clearSessionStart();
        }
    }

    /**
     * Does nothing when the server or vault is missing, or when no auto-login flag is stored;
     * otherwise it uses the refresh flow, which navigates on success.
     */
    public void autoLogin() {
        if (!validateInput().valid) {
            return;
        }
        if (loginPreferences.isAutoLoginStored()) {
            addDisposable(buildSessionRefreshFlow(loginPreferences).subscribe());
        }
    }

    /**
     * The flag is stored either way, but a connection attempt is made only when it is true.
     */
    public void updateTrustAndConnect(boolean disable, String server) {
        trustSelfSigned.setValue(disable);
        loginPreferences.setSecureConnect(disable);
        if (disable) {
            connectToServer(server);
        }
    }

    /**
     * The chain fetches product info, then lists vaults with the current serverUrl and trust flag.
     * The catch only covers exceptions thrown while the chain is assembled; errors emitted later
     * go to handleSyncError.
     */
    public void syncVaults(io.reactivex.functions.Consumer<List<NamedRef>> onResult) {
        try {
            addDisposable(serverRepository.fetchInfo(loginPreferences)
                    .flatMap(info -> fetchServerInfo(info))
                    .doOnSubscribe(disp -> showSyncProgress(disp))
                    .doFinally(() -> hideSyncProgress())
                    .subscribe(onResult, error -> handleSyncError(error)));
        } catch (Exception e) {
            errorHandler.showMessage(R.string.toast_failToConnect);
        }
    }

    /**
     * Saves the entered password and user together with the current form values, turns id login
     * off, then runs the refresh flow so success opens the main activity.
     */
    public void updateCredentialsAndRefresh(String enteredPassword, String newUser) {
        loginPreferences.saveCredentials(serverUrl.getValue(), enteredPassword, newUser, vaultName.getValue(), rememberMe.getValue(), readOnly.getValue(), trustSelfSigned.getValue());
        loginPreferences.setIdLoginEnabled(false);
        addDisposable(buildSessionRefreshFlow(loginPreferences).subscribe());
    }

    /**
     * The logout event is tracked before the session is cleared, and the entitlement time is reset
     * to 0 afterwards.
     */
    public void logout() {
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_oxygen_logout, null);
        sessionManager.clearSession();
        sessionManager.logout();
        sessionManager.setLastEntitlementTime(0L);
    }

    /**
     * The getter-to-field pairing here (getVaultName to serverUrl, getHost to userName,
     * getDatabase to password, getUsername to vaultName) matches the getters trackLoginAnalytics
     * uses for its server, user and vault values, so change both together. Values are only placed
     * in LiveData, not written back.
     */
    public void loadSavedCredentials() {
        String server = loginPreferences.getVaultName();
        serverUrl.setValue(server);
        String user = loginPreferences.getHost();
        userName.setValue(user);
        String pass = loginPreferences.getDatabase();
        password.setValue(pass);
        String vault = loginPreferences.getUsername();
        vaultName.setValue(vault);
        boolean remember = loginPreferences.isSecure();
        rememberMe.setValue(remember);
        boolean readOnlyFlag = loginPreferences.isAutoLoginStored();
        readOnly.setValue(readOnlyFlag);
        boolean trustSelf = loginPreferences.isSecureConnect();
        trustSelfSigned.setValue(trustSelf);
    }

    public LiveData<Boolean> getReadOnly() {
        return readOnly;
    }

    public LiveData<String> getPassword() {
        return password;
    }

    public LiveData<Boolean> getRememberMe() {
        return rememberMe;
    }

    public LiveData<Boolean> getTrustSelfSigned() {
        return trustSelfSigned;
    }


    public LiveData<String> getServerUrl() {
        return serverUrl;
    }

    public LiveData<String> getUserName() {
        return userName;
    }

    public LiveData<String> getVaultName() {
        return vaultName;
    }

    public Boolean getKeepSessionAlive() {
        return keepSessionAlive;
    }

    /**
     * Returns the session's isDialogCheckDue result unchanged.
     */
    public boolean isSessionActive() {
        return sessionManager.isDialogCheckDue();
    }

    public void clearSessionStart() {
        sessionManager.setLastDialogCheckedDate(0L);
    }

    /**
     * Stores seconds, not milliseconds, since the epoch.
     */
    public void markSessionStart() {
        sessionManager.setLastDialogCheckedDate(Instant.now().getEpochSecond());
    }

    /**
     * Filters load on the io scheduler before product info is fetched. storeVaultServerInfo must
     * run before fetchUserForLogin so that failureDialogSuppressed is set before handleLoginResult
     * reads it. onErrorReturn turns any upstream error into an error ConnectionResult, so failures
     * reach handleLoginResult too. Only errors raised after it, such as an exception thrown by the
     * result callback, reach doOnError. ignoreElement drops the result because the callback has
     * already received it.
     */
    private io.reactivex.Completable buildLoginFlow(ConnectionSettings options,
                                  io.reactivex.functions.Consumer<LoginResult> resultCallback) {
        try {
            return io.reactivex.Completable.fromAction(() -> openVaultForLogin(options))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .andThen(serverRepository.fetchInfo(loginPreferences))
                    .doOnSuccess(info -> storeVaultServerInfo(info))
                    .flatMap(info -> fetchUserForLogin(info))
                    .onErrorReturn(error -> toLoginErrorResult(error))
                    .doOnSubscribe(disp -> showLoginProgress(disp))
                    .doOnSuccess(result -> handleLoginResult(resultCallback, result))
                    .doFinally(() -> hideLoginProgress())
                    .doOnError(error -> onLoginError(error))
                    .ignoreElement();
        } catch (Exception e) {
            // Returning a completed Completable gives loginWithCredentials something to subscribe
            // to and dispose.
            errorHandler.showMessage(R.string.toast_failToConnect);
            return io.reactivex.Completable.complete();
        }
    }

    /**
     * An unsupported server fails first. The connection is attempted only when the session is both
     * logged in and entitled; otherwise the failure carries the fail-to-connect text. Each of
     * these errors becomes an error ConnectionResult downstream.
     */
    private SingleSource<ConnectionResult> fetchUserForLogin(final ProductInfo info) {
        if (info.isUnsupported()) {
            return Single.error(new UnsupportedServerException(info));
        }
        if (sessionManager.isLoggedIn()
                && sessionManager.isEntitled()) {
            return serverRepository.connect(loginPreferences)
                    .map(user -> toLoginResult(user))
                    .flatMap(result -> persistLoginSession(result));
        }
        return Single.error(new Exception(App.getAppResources().getString(R.string.toast_failToConnect)));
    }

    private ConnectionResult toLoginResult(WorkgroupClient userInfo) {
        return new ConnectionResult(userInfo);
    }

    /**
     * mergeArray subscribes to notification registration and avatar loading together, and the
     * result is emitted only after both complete; if either fails, onErrorReturn turns that error
     * into an error result.
     */
    private SingleSource<ConnectionResult> persistLoginSession(final ConnectionResult result) {
        return io.reactivex.Completable.mergeArray(notificationService.register(),
                accountStore.loadAvatarsEnabled())
                .andThen(Single.just(result));
    }

    private void openVaultForLogin(ConnectionSettings options) {
        dialogs.loadFilters(options.getVaultName(), options.getUsername());
    }

    private void showLoginProgress(io.reactivex.disposables.Disposable disp) {
        setLoading(true);
    }

    /**
     * The checks run in a fixed order. An unsupported server shows its error and returns without
     * calling the callback. Next comes the pre-2022 suppression flag, then the 304 code, then the
     * fallback, which also turns id login off. For example, a server older than 2022 returning
     * code 304 gives FAILURE_WITHOUT_DIALOG, because the flag is tested first.
     */
    private void handleLoginResult(io.reactivex.functions.Consumer<LoginResult> resultCallback,
                                   ConnectionResult result) throws Exception {
        LoginResult loginResult;
        if (result.hasUser()) {
            trackLoginAnalytics();
            loginResult = LoginResult.SUCCESS;
        } else {
            if (result.getError() instanceof UnsupportedServerException) {
                errorHandler.showError(result.getError());
                return;
            } else if (failureDialogSuppressed) {
                loginResult = LoginResult.FAILURE_WITHOUT_DIALOG;
            } else if (result.getError() instanceof ServiceException && ((ServiceException) result.getError()).getErrorCode().equals("304")) {
                // error code 304 marks a disabled user
                loginResult = LoginResult.FAILURE_WITH_USER_DISABLED_DIALOG;
            } else {
                loginPreferences.setIdLoginEnabled(false);
                loginResult = LoginResult.FAILURE_WITH_AUTODESKID_NOT_MAPPED_DIALOG;
            }
        }

        resultCallback.accept(loginResult);
    }

    private void hideLoginProgress() {
        setLoading(false);
    }

    private void onLoginError(Throwable error) {
        errorHandler.showMessage(R.string.toast_failToConnect);
    }


    /**
     * Unlike storeServerInfo, this also decides the suppression flag, so only the credential login
     * path is affected by server age.
     */
    private void storeVaultServerInfo(ProductInfo info) {
        if (info.isOlderThan2022()) {
            failureDialogSuppressed = true;
        }
        serverInfo.put("ServerReleaseNumber", info.releaseYear);
        serverInfo.put("ServerVersion", "Vault " + info.productVersion);
    }

    /**
     * Same shape as buildLoginFlow, but the result goes to onLoginResult, and errors escaping
     * onErrorReturn are shown through errorHandler.showError.
     */
    private io.reactivex.Completable buildSessionRefreshFlow(ConnectionSettings options) {
        try {
            return io.reactivex.Completable.fromAction(() -> openVaultFromSync(options))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .andThen(serverRepository.fetchInfo(loginPreferences))
                    .doOnSuccess(info -> storeServerInfo(info))
                    .flatMap(info -> fetchUserWithSession(info))
                    .onErrorReturn(error -> toErrorResult(error))
                    .doOnSubscribe(disp -> showRefreshProgress(disp))
                    .doOnSuccess(result -> onLoginResult(result))
                    .doFinally(() -> hideRefreshProgress())
                    .doOnError(errorHandler::showError)
                    .ignoreElement();
        } catch (Exception e) {
            errorHandler.showMessage(R.string.toast_failToConnect);
            return io.reactivex.Completable.complete();
        }
    }

    private void openVaultFromSync(ConnectionSettings options) {
        dialogs.loadFilters(options.getVaultName(), options.getUsername());
    }

    private void showRefreshProgress(io.reactivex.disposables.Disposable disp) {
        setLoading(true);
    }

    private void storeServerInfo(ProductInfo info) {
        serverInfo.put("ServerReleaseNumber", info.releaseYear);
        serverInfo.put("ServerVersion", "Vault " + info.productVersion);
    }

    /**
     * Same gating as fetchUserForLogin: unsupported servers fail, and connect runs only for a
     * logged-in and entitled session.
     */
    private SingleSource<ConnectionResult> fetchUserWithSession(final ProductInfo info) {
        if (info.isUnsupported()) {
            return Single.error(new UnsupportedServerException(info));
        }
        if (sessionManager.isLoggedIn()
                && sessionManager.isEntitled()) {
            return serverRepository.connect(loginPreferences)
                    .map(user -> toSessionResult(user))
                    .flatMap(result -> persistSession(result));
        }
        return Single.error(new Exception(App.getAppResources().getString(R.string.toast_failToConnect)));
    }

    private ConnectionResult toSessionResult(WorkgroupClient userInfo) {
        return new ConnectionResult(userInfo);
    }

    private SingleSource<ConnectionResult> persistSession(final ConnectionResult result) {
        return io.reactivex.Completable.mergeArray(notificationService.register(),
                accountStore.loadAvatarsEnabled())
                .andThen(Single.just(result));
    }

    /**
     * Success tracks analytics and opens the main activity. An unsupported server shows its own
     * message. Every other failure, including a session that is not entitled, shows
     * credentials-not-recognized.
     */
    private void onLoginResult(ConnectionResult result) {
        if (result.hasUser()) {
            trackLoginAnalytics();
            loginNavigator.openMainActivity();
        } else if (result.getError() instanceof UnsupportedServerException) {
            errorHandler.showError(result.getError());
        } else {
            errorHandler.showMessage(R.string.toast_credentialsNotRecognized);
        }
    }

    private void hideRefreshProgress() {
        setLoading(false);
    }

    /**
     * The double-brace map is an anonymous HashMap subclass. readOnly holds "true" or "false" from
     * isSecure, and the server, vault and user values pass through TextTransformer. serverInfo is
     * put as the same map object, not a copy.
     */
    private void trackLoginAnalytics() {
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_vault_login, new HashMap<String, Object>() {
            {
                put("readOnly", String.valueOf(loginPreferences.isSecure()).toLowerCase());
                put("serverHash", TextTransformer.transform(loginPreferences.getVaultName()));
                put("vaultHash", TextTransformer.transform(loginPreferences.getUsername()));
                put("userHash", TextTransformer.transform(loginPreferences.getHost()));
                put("serverInfo", serverInfo);
            }
        });

        // Reached only after connect succeeds, so the connection's metadata index is expected to
        // be present.
        MetadataIndex context = serverRepository.getConnection().definitions;

        // Sums the entry counts of the four maps; for example, 10 fields, 5 properties by name, 5
        // by key and 2 params give a total of 22.
        int propCount = context.fieldsByName.size()
                + context.propertiesByName.size()
                + context.propertiesByKey.size()
                + context.paramsByName.size();
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_entity_propDefs,
                Collections.singletonMap("total", propCount));

        // Counts descriptors the same way across the three maps.
        int catCount = context.descriptorsByName.size()
                + context.descriptorsByKey.size()
                + context.descriptorsByPath.size();
        analytics.trackEventWithProps(R.string.mixpanel_waypoint_entity_categories,
                Collections.singletonMap("total", catCount));
    }

    private ConnectionResult toErrorResult(Throwable error) {
        return new ConnectionResult(error);
    }

    private ConnectionResult toLoginErrorResult(Throwable error) {
        return new ConnectionResult(error);
    }

    /**
     * A null or empty address is ignored. The listing result is discarded through ignoreElement;
     * only success or failure matters here, and the trust argument is always true.
     */
    private void connectToServer(String serverAddress) {
        if (serverAddress == null || serverAddress.isEmpty())
            return;
        try {
            addDisposable(serverRepository.listItems(serverAddress, true)
                    .doOnSubscribe(disp -> showConnectProgress(disp))
                    .doFinally(() -> hideConnectProgress())
                    .ignoreElement()
                    .subscribe(() -> noOp(), error -> {
                        onConnectError(error);
                    }));
        } catch (Exception e) {
            errorHandler.showMessage(R.string.toast_failToConnect);
        }
    }

    private void hideConnectProgress() {
        setLoading(false);
    }

    private void showConnectProgress(io.reactivex.disposables.Disposable disp) {
        setLoading(true);
    }

    /**
     * Completion needs no action; the progress indicator is hidden in doFinally.
     */
    private static void noOp() {
    }

    /**
     * postValue is used because the error callback may run off the main thread. Only the LiveData
     * flag is cleared after an SSLException; the preference is left as stored.
     */
    private void onConnectError(Throwable error) {
        if (error instanceof SSLException) {
            trustSelfSigned.postValue(false);
        }
        errorHandler.showMessage(R.string.toast_failToConnect);
    }

    /**
     * Despite its name, this returns the vault list from listItems, using the current LiveData
     * values, not the preferences.
     */
    private SingleSource<List<NamedRef>> fetchServerInfo(ProductInfo info) {
        if (info.isUnsupported()) {
            return Single.error(new UnsupportedServerException(info));
        }
        return serverRepository.listItems(
                serverUrl.getValue(),
                trustSelfSigned.getValue());
    }

    private void hideSyncProgress() {
        setLoading(false);
    }

    private void showSyncProgress(io.reactivex.disposables.Disposable disp) {
        setLoading(true);
    }

    /**
     * An unsupported server shows its detailed message; every other error shows fail-to-connect,
     * and an SSLException also clears the trust flag first.
     */
    private void handleSyncError(Throwable error) {
        if (error instanceof UnsupportedServerException) {
            errorHandler.showError(error);
        } else {
            if (error instanceof SSLException) {
                trustSelfSigned.postValue(false);
            }
            errorHandler.showMessage(R.string.toast_failToConnect);
        }
    }

    /**
     * Either valid with messageResId 0, or invalid with the string resource that explains the
     * first missing field.
     */
    public class ValidationMessage {
        public final boolean valid;
        public final int messageResId;

        public ValidationMessage() {
            valid = true;
            messageResId = 0;
        }

        public ValidationMessage(int messageId) {
            valid = false;
            messageResId = messageId;
        }
    }

    /**
     * Exactly one of userInfo and error is set, depending on the constructor used; hasUser tells
     * the two apart.
     */
    public class ConnectionResult {
        private final WorkgroupClient userInfo;
        private final Throwable error;


        ConnectionResult(WorkgroupClient userInfo) {
            this.userInfo = userInfo;
            this.error = null;
        }

        /**
         * Logs the error at debug level before storing it.
         */
        public ConnectionResult(Throwable t) {
            Log.d("ConnectionResult", "connection error: " + t.toString());
            this.userInfo = null;
            this.error = t;
        }

        public Throwable getError() {
            return error;
        }

        boolean hasUser() {
            return userInfo != null;
        }
    }

    class UnsupportedServerException extends Exception {
        public UnsupportedServerException(ProductInfo info) {
            // The message is the unsupported-server text, a newline, then info's toString().
            super(App.getAppResources().getString(R.string.toast_unsupportedServer) + "\n" + info);
        }
    }

    /**
     * Delivered to the loginWithCredentials callback; each failure value tells the screen which
     * dialog to show, if any.
     */
    public enum LoginResult {
        SUCCESS,
        FAILURE_WITH_AUTODESKID_NOT_MAPPED_DIALOG,
        FAILURE_WITH_USER_DISABLED_DIALOG,
        FAILURE_WITHOUT_DIALOG
    }
}
