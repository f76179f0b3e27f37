/*
 * Links the viewer screen to the upload service, the error sink and the token store. loadForgeUrl
 * runs the upload for an item, posts the resulting URL to LiveData and sets the loading flag while
 * the subscription is active. refreshToken exchanges an access token, saves the result and runs
 * whichever callable matches the outcome. Every subscription is handed to the base class through
 * addDisposable.
 */
package com.evrinex.vaultmobile.ui.forge;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrinex.forge.settings.TokenResult;

import app.core.ForgeViewerUploader;
import app.core.MessageSink;
import app.core.UserSession;

import java.util.concurrent.Callable;

import app.ui.BaseViewModel;

import io.reactivex.disposables.Disposable;

/**
 * The ViewModel for the Forge viewer
 */
public class ForgeViewModel extends BaseViewModel
{
    private final ForgeViewerUploader forgeService;
    private final MessageSink authService;
    private final UserSession tokenStore;
    private final MutableLiveData<String> forgeUrl = new MutableLiveData<>();

    public ForgeViewModel(ForgeViewerUploader forgeService, MessageSink authService, UserSession tokenStore)
    {
        this.forgeService = forgeService;
        this.authService = authService;
        this.tokenStore = tokenStore;
    }

    public void loadForgeUrl(String itemId)
    {
        if(itemId == null)
        {
            hideLoading();
            return;
        }

        // doOnSubscribe shows loading before the upload starts, and doFinally clears it on
        // success, error or disposal. postValue is used so the URL can arrive off the main thread.
        final Disposable disposable = forgeService.uploadAndViewFile(itemId)
            .doOnSubscribe(this::showLoading)
            .doFinally(this::hideLoading)
            .subscribe(forgeUrl::postValue, authService::showError);
        this.addDisposable(disposable);
    }

    public void refreshToken(String accessToken, Callable refreshSucceed, Callable refreshFailed)
    {
        // The first argument is always null here. Only the access token is sent.
        Disposable disposable = forgeService.requestToken(null,accessToken)
                .subscribe(result->onTokenRefreshed(refreshSucceed,result),
                        result->onTokenRefreshFailed(refreshFailed,result));
        addDisposable(disposable);
    }
    private void onTokenRefreshed(Callable refreshSucceed, TokenResult result) throws Exception
    {
        Log.d("ForgeViewModel","refresh token succeed.");
        tokenStore.saveToken(result);
        // The token is stored before the callback runs, so the load started by the callback sees
        // the new session.
        refreshSucceed.call();
    }

    /**
     * Callable.call declares Exception, which the subscriber's consumer may throw. The Throwable
     * is not logged, only the fixed message.
     */
    private static void onTokenRefreshFailed(Callable refreshFailed, Throwable e) throws Exception
    {
        Log.e("ForgeViewModel","refresh token failed.");
        refreshFailed.call();
    }

    public void logout()
    {
        // Both outcomes of cancelUpload are discarded by the empty handlers below.
        Disposable disposable = forgeService.cancelUpload().subscribe(ForgeViewModel::onLogoutSuccess,
                ForgeViewModel::onLogoutError);
        addDisposable(disposable);
    }

    private static void onLogoutSuccess()
    {
    }
    private static void onLogoutError(Throwable err)
    {
    }

    public String getToken()
    {
        return tokenStore.getAccessToken();
    }
    public LiveData<String> getForgeUrl()
    {
        return forgeUrl;
    }
    /**
     * The session counts as logged in when the token store reports a license, not when it merely
     * holds a token.
     */
    public boolean isLoggedIn() {return tokenStore.hasLicense();}
    /**
     * The unused Disposable parameter matches the consumer that doOnSubscribe expects.
     */
    private void showLoading(Disposable disposable)
    {
        setLoading(true);
    }

    private void hideLoading()
    {
        setLoading(false);
    }
 }
