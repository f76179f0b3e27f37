/*
 * Hosts the login screen. It swaps the login form and settings fragments in one container and
 * shows a progress overlay driven by the activity-scoped login ViewModel. On first creation it
 * loads saved credentials, may start auto-login and shows the error dialog that the launch intent
 * asks for. Callers build that intent with createIntent. The fragments return to the form through
 * showLoginForm, and the form fragment opens settings through showSettings.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.ui.MessageDialog;
import app.ui.SecureActivity;

public class LoginActivity extends SecureActivity implements LoginSettingsFragment.LoginNavigationListener {

    @BindView(R.id.appVersionText)
    TextView mAppVersion;

    @BindView(R.id.login_progress)
    View mLoginProgress;

    private VaultLoginViewModel viewModel;

    /**
     * Expects a non-null value, because the ternary unboxes it.
     */
    private void setProgressVisible(Boolean isLoading) {
        mLoginProgress.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The dialog type is stored as a Serializable enum and read back with getSerializableExtra.
     * onCreate compares autoLogin to Boolean.TRUE, so a missing extra means no auto-login.
     */
    public static Intent createIntent(final Context context, final LoginDialogType loginDialogType, boolean autoLogin) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("display_dialog", loginDialogType);
        intent.putExtra("autologin_allowed", autoLogin);
        return intent;
    }

    @Override
    public void showLoginForm() {
        // replace drops whatever fragment is already in the container, so the form and settings
        // never stack. No back-stack entry is added.
        Fragment fragment = LoginFormFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    void showSettings() {
        final Fragment fragment = LoginSettingsFragment.newInstance(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * The overlay itself is clickable, so tapping it while loading asks the ViewModel to cancel.
     */
    @OnClick(R.id.login_progress)
    public void cancel() {
        viewModel.cancelLoading();
    }

    public enum LoginDialogType {
        NONE,
        AUTODESKID_NOT_MAPPED,
        USER_DISABLED
    }

    private void observeProgress() {

        // The activity is the lifecycle owner, so the overlay updates only while the activity is
        // at least started.
        viewModel.getLoading().observe(this, this::setProgressVisible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Binding must come before observeProgress, because the observer uses mLoginProgress.
        ButterKnife.bind(this);

        // Scoped to the activity, so both fragments, which request the same class through
        // getActivity(), receive this same instance.
        viewModel = ViewModelProviders.of(this, App.getComponent())
                .get(VaultLoginViewModel.class);

        observeProgress();

        // Only on first creation; after recreation the fragment manager restores whichever
        // fragment was showing.
        if (savedInstanceState == null) {
            viewModel.loadSavedCredentials();
            if (Boolean.TRUE.equals(getIntent().getSerializableExtra("autologin_allowed"))) {
                // try auto-login
                viewModel.autoLogin();
            }

            // no previous state
            showLoginForm();
        }
        // Like the block above, the dialog checks run only on first creation; a recreated activity
        // gets its dialogs back from the restored fragment state.
        // The not-mapped dialog appears only while a session is active and the user has not ticked
        // the checkbox that sets keep-session-alive.
        if (savedInstanceState == null && getIntent().getSerializableExtra("display_dialog") != null &&
                getIntent().getSerializableExtra("display_dialog") == LoginDialogType.AUTODESKID_NOT_MAPPED) {
            if (viewModel.isSessionActive() && !viewModel.getKeepSessionAlive())
                AuthenticationFailureDialog.show(getSupportFragmentManager());

        }
        // The dialog types exclude each other, so at most one of these blocks runs, and NONE shows
        // nothing.
        if (savedInstanceState == null && getIntent().getSerializableExtra("display_dialog") != null &&
                getIntent().getSerializableExtra("display_dialog") == LoginDialogType.USER_DISABLED)
        {
            MessageDialog.show(LoginActivity.this, getSupportFragmentManager(), R.string.error_304, R.string.user_disabled);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including right after the first-creation load in onCreate, so
        // returning to the screen reloads the stored credentials.
        viewModel.loadSavedCredentials();
        mAppVersion.setText(String.format(getString(R.string.version_text), "1.5", 14));
    }
}
