package com.evrinex.vaultmobile.ui.login.SSO;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.login.Vault.VaultLoginViewModel;

/**
 * Web sign-in of the account (WebLoginViewModel). Its result tells the caller where to go:
 * 1001 signed in (go to the vault login; for AUTHENTICATE: signed in with a licence), 1002 signed
 * in to the saved vault too (go to the main screen), 1003 the account is not mapped to a vault
 * user, 1004 the vault user is disabled. A sign-in in AUTHENTICATE mode without a licence ends
 * with RESULT_CANCELED.
 */
public class WebLoginAccountActivity extends AppCompatActivity {

    public enum DisplayMode {DEFAULT, SIGNIN, AUTHENTICATE}

    public static final int RESULT_SIGNED_IN = 1001;
    public static final int RESULT_OPEN_MAIN = 1002;
    public static final int RESULT_NOT_MAPPED = 1003;
    public static final int RESULT_USER_DISABLED = 1004;

    private static final String EXTRA_DISPLAY_MODE = "display_mode";

    private WebLoginViewModel viewModel;
    private DisplayMode displayMode;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView errorText;

    public static Intent createIntent(Context context, DisplayMode displayMode) {
        Intent intent = new Intent(context, WebLoginAccountActivity.class);
        intent.putExtra(EXTRA_DISPLAY_MODE, displayMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        webView = findViewById(R.id.wv_login);
        progressBar = findViewById(R.id.progress_loading);
        errorText = findViewById(R.id.tv_login_error);

        DisplayMode mode = (DisplayMode) getIntent().getSerializableExtra(EXTRA_DISPLAY_MODE);
        displayMode = mode != null ? mode : DisplayMode.DEFAULT;

        viewModel = ViewModelProviders.of(this, App.getComponent()).get(WebLoginViewModel.class);
        viewModel.getLoading().observe(this, loading -> progressBar.setVisibility(loading ? View.VISIBLE : View.GONE));
        viewModel.getError().observe(this, this::showError);
        viewModel.getSignedIn().observe(this, signedIn -> onSignedIn());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SignInClient());
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(viewModel.getSignInUrl(displayMode));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * The page hands over to the app at the token URL; anything else loads in the WebView.
     */
    boolean onPageRequested(String url) {
        if (!viewModel.isRedirect(url)) {
            return false;
        }
        errorText.setVisibility(View.GONE);
        viewModel.signIn(url);
        return true;
    }

    private void showError(String message) {
        errorText.setText(getString(R.string.web_login_failed, message));
        errorText.setVisibility(View.VISIBLE);
    }

    private void onSignedIn() {
        if (displayMode == DisplayMode.AUTHENTICATE) {
            finishWith(viewModel.hasLicense() ? RESULT_SIGNED_IN : RESULT_CANCELED);
            return;
        }
        // With a saved server and vault the vault sign-in with the account follows at once.
        VaultLoginViewModel loginViewModel = ViewModelProviders.of(this, App.getComponent()).get(VaultLoginViewModel.class);
        loginViewModel.loadSavedCredentials();
        if (!loginViewModel.validateInput().valid) {
            finishWith(RESULT_SIGNED_IN);
            return;
        }
        loginViewModel.loginWithCredentials(result -> runOnUiThread(() -> onVaultLogin(result)));
    }

    private void onVaultLogin(VaultLoginViewModel.LoginResult result) {
        switch (result) {
            case SUCCESS:
                finishWith(RESULT_OPEN_MAIN);
                break;
            case FAILURE_WITH_AUTODESKID_NOT_MAPPED_DIALOG:
                finishWith(RESULT_NOT_MAPPED);
                break;
            case FAILURE_WITH_USER_DISABLED_DIALOG:
                finishWith(RESULT_USER_DISABLED);
                break;
            default:
                finishWith(RESULT_SIGNED_IN);
                break;
        }
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private class SignInClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return onPageRequested(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return onPageRequested(url);
        }
    }
}
