package com.evrinex.vaultmobile.ui.login.SSO;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.forge.settings.AuthResult;
import com.evrinex.forge.settings.TokenResult;
import com.evrinex.forge.settings.UserInfoResponse;

import java.time.Instant;

import app.core.Analytics;
import app.core.ForgeViewerUploader;
import app.core.UserSession;
import app.ui.BaseViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Web sign-in of the account. The sign-in page is shown in a WebView; when the page sends the
 * browser to the token URL (UserSession.isTokenUrl) with a code, the code is exchanged for a token
 * at the sign-in service, the token and the account e-mail are stored, and the licence service is
 * asked for the entitlements. Only a licence the service grants sets the entitlement time.
 * <p>
 * The sign-in page is {base}/signin?redirect_uri={token URL}&display={mode}; its base URL is a
 * setting (system property "vaultmobile.signin.url"), by default the sign-in service of the code.
 */
public class WebLoginViewModel extends BaseViewModel {
    public static final String SIGNIN_URL_PROPERTY = "vaultmobile.signin.url";
    private static final String DEFAULT_SIGNIN_URL = "https://license-service.example";
    private static final String TOKEN_URL = "https://license-service.example/api/v1/token";

    private final UserSession userSession;
    private final ForgeViewerUploader authService;
    private final Analytics analytics;

    private final MutableLiveData<Boolean> signedIn = new MutableLiveData<>();
    private final MutableLiveData<String> error = new MutableLiveData<>();

    public WebLoginViewModel(UserSession userSession, ForgeViewerUploader authService, Analytics analytics) {
        this.userSession = userSession;
        this.authService = authService;
        this.analytics = analytics;
    }

    public String getSignInUrl(WebLoginAccountActivity.DisplayMode displayMode) {
        return Uri.parse(System.getProperty(SIGNIN_URL_PROPERTY, DEFAULT_SIGNIN_URL)).buildUpon()
                .appendPath("signin")
                .appendQueryParameter("redirect_uri", TOKEN_URL)
                .appendQueryParameter("display", displayMode.name().toLowerCase())
                .build().toString();
    }

    /**
     * True when the page has reached the token URL; the WebView then loads nothing more and
     * signIn takes over.
     */
    public boolean isRedirect(String url) {
        return userSession.isTokenUrl(url);
    }

    public void signIn(String redirectUrl) {
        String code = Uri.parse(redirectUrl).getQueryParameter("code");
        if (code == null || code.isEmpty()) {
            error.setValue("No sign-in code received");
            return;
        }
        addDisposable(authService.requestToken(code, null)
                .doOnSuccess(this::storeToken)
                .flatMap(token -> authService.getUserInfo())
                .doOnSuccess(this::storeUser)
                .flatMap(user -> authService.getAuthResults()
                        .doOnSuccess(this::storeEntitlement)
                        .ignoreElement()
                        // A refused or failed licence request leaves the entitlement time as it
                        // was; the account is still signed in.
                        .onErrorComplete()
                        .toSingleDefault(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> setLoading(true))
                .doFinally(() -> setLoading(false))
                .subscribe(signedIn::setValue, e -> error.setValue(e.getMessage())));
    }

    private void storeToken(TokenResult token) {
        userSession.saveToken(token);
    }

    private void storeUser(UserInfoResponse user) {
        userSession.setEmail(user.emailId);
        analytics.setUserEmail(user.emailId);
    }

    private void storeEntitlement(AuthResult[] results) {
        for (AuthResult result : results) {
            if (result.authorized) {
                userSession.setLastEntitlementTime(Instant.now().getEpochSecond());
                userSession.setLicensed();
                return;
            }
        }
    }

    public boolean hasLicense() {
        return userSession.hasLicense();
    }

    public LiveData<Boolean> getSignedIn() {
        return signedIn;
    }

    public LiveData<String> getError() {
        return error;
    }
}
