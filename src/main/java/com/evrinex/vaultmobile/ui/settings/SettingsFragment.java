/*
 * Main settings screen: shows server, vault, version and account details, hides the admin entry
 * when the view model disallows it, and handles buttons. Those buttons disconnect the vault, sign
 * out, open policy pages via ACTION_VIEW, or pass a screen name to Analytics.openScreen.
 * onCreateView binds the views. onActivityCreated fetches the activity-scoped
 * VaultSettingsViewModel, fills the static text, subscribes to three LiveData values tied to the
 * view lifecycle, and loads the summary only on first creation. onDestroyView clears the bindings.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.login.Vault.LoginActivity;
import com.evrinex.vaultmobile.ui.startup.StartupActivity;
import com.evrinex.vaultmobile.ui.startup.StartupActivity.StartupAuthMode;
import com.google.android.material.button.MaterialButton;

import app.ui.AvatarBitmapLoader;
import app.ui.Toggleable;
import analytics.Analytics;

public class SettingsFragment extends Fragment implements Toggleable {

    private Unbinder unbinder;
    /**
     * Assigned in onActivityCreated; the click handlers and observers dereference it, so they rely
     * on that having run first.
     */
    private VaultSettingsViewModel viewModel;

    @BindView(R.id.btn_admin)
    View mAdminButton;
    @BindView(R.id.separator_admin)
    View mAdminSeparapor;
    @BindView(R.id.autodeskEmail)
    TextView mAutodeskEmail;
    @BindView(R.id.user_avatar)
    ImageView mUserAvatar;
    @BindView(R.id.tv_user)
    TextView mUserText;
    @BindView(R.id.tv_vault)
    TextView mVaultTv;
    @BindView(R.id.tv_server)
    TextView mServerTv;
    @BindView(R.id.tv_vault_version)
    TextView mVaultVersion;
    @BindView(R.id.version_text)
    TextView mAppVersion;

    /**
     * Null or empty URLs and failed loads are ignored, leaving whatever image the ImageView
     * already shows; the load runs synchronously on the main thread, where LiveData delivers
     * values.
     */
    private void showAvatar(String avatarUrl) {
        if (avatarUrl == null || avatarUrl.isEmpty()) return;
        Bitmap img = AvatarBitmapLoader.load(avatarUrl);
        if (img == null) return;
        mUserAvatar.setImageBitmap(img);
    }

    private void showUserName(String userName) {
        mUserText.setText(userName);
    }

    /**
     * A null account name falls back to a fixed placeholder address instead of leaving the text
     * empty.
     */
    private void showAutodeskEmail(String email) {
        if (email == null)
            mAutodeskEmail.setText("debugger@company.example");
        else
            mAutodeskEmail.setText(email);

    }

    /**
     * Observers are tied to the view lifecycle, so they are removed along with the view and
     * re-added for each new view, and LiveData replays its latest value to each new observer.
     */
    private void observeViewModel() {
        viewModel.getVaultNameLive().observe(getViewLifecycleOwner(), this::showAvatar);
        viewModel.getSummaryLive().observe(getViewLifecycleOwner(), this::showUserName);
        viewModel.getAccountNameLive().observe(getViewLifecycleOwner(), this::showAutodeskEmail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_settings, container, false);
        // Click handlers stay wired only between this bind and the unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, res);
        return res;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @OnClick(R.id.btn_vault_disconnect)
    public void onVaultDisconnectBtnClick(MaterialButton button) {
        // Does nothing if getActivity() returns null; the logout is tracked before the login screen starts
        // and getActivity() is finished.
        if (getActivity() != null) {
            viewModel.trackVaultLogout();
            // Finishing the current activity after starting the login screen removes it, so Back
            // from login does not return here.
            startActivity(
                    LoginActivity.createIntent(getContext(), LoginActivity.LoginDialogType.NONE, false)
            );
            getActivity().finish();
        }
    }

    @OnClick(R.id.btn_autodesk_signout)
    public void onSignOutBtnClick(MaterialButton button) {
        if (getActivity() != null) {
            viewModel.logoutOxygen();
            startActivity(StartupActivity.createIntent(button.getContext(), StartupAuthMode.DEFAULT));
            // requireActivity cannot throw here because getActivity() was just checked non-null
            // within the same main-thread call.
            requireActivity().finish();
        }
    }

    @OnClick(R.id.btn_advanced)
    public void onAdvancedBtnClick(MaterialButton button) {
        // These handlers only call Analytics.openScreen with a screen name; no fragment
        // transaction or intent is started in this class.
        Analytics.getInstance()
                .openScreen("AdvancedSettingsFragment");
    }

    @OnClick(R.id.btn_support)
    public void onSupportBtnClick(MaterialButton button) {
        Analytics.getInstance()
                .openScreen("SupportFragment");
    }

    @OnClick(R.id.btn_admin)
    public void onAdminBtnClick(MaterialButton button) {
        Analytics.getInstance()
                .openScreen("AdminFragment");
    }

    @OnClick(R.id.btn_socials)
    public void onSocialsBtnClick(MaterialButton button) {
        Analytics.getInstance()
                .openScreen("SocialsFragment");
    }

    @OnClick(R.id.btn_about)
    public void onAboutBtnClick(MaterialButton button) {
        Analytics.getInstance()
                .openScreen("AboutFragment");
    }

    @OnClick(R.id.btn_props)
    public void onPropsBtnClick(MaterialButton button) {
        Analytics.getInstance()
                .openScreen("PropertiesSettingsFragment");
    }

    @OnClick(R.id.btn_notifications)
    public void onNotificationsBtnClick(MaterialButton button) {
        Analytics.getInstance()
                .openScreen("VaultNotificationFragment");
    }

    @OnClick(R.id.btn_privacyPolicy)
    public void onPrivacyPolicyBtnClick(MaterialButton button) {
        // The URL comes from a string resource and opens in any app that handles ACTION_VIEW; if
        // none is installed, startActivity throws ActivityNotFoundException.
        String url = getString(R.string.url_privacy_statement);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @OnClick(R.id.btn_terms)
    public void onTermsBtnClick(MaterialButton button) {
        String url = getString(R.string.url_terms_of_use);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity scope lets the view model and its loaded summary survive configuration changes
        // and be shared with other fragments of the activity.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(VaultSettingsViewModel.class);

        mServerTv.setText(viewModel.getServerName());
        mVaultTv.setText(viewModel.getSiteUrl());
        mVaultVersion.setText(viewModel.getOfficeLabel()
        );

        // Show the Admin button and its separator only when the view model allows it
        boolean hasAdminFlag = viewModel.hasSyncSupport();
        mAdminButton.setVisibility(hasAdminFlag ? View.VISIBLE : View.GONE);
        mAdminSeparapor.setVisibility(hasAdminFlag ? View.VISIBLE : View.GONE);


        // version_text is a format string that receives a text value and an Integer here, both
        // fixed in this code.
        mAppVersion.setText(
                String.format(
                        getString(R.string.version_text),
                        "1.5",
                        Integer.valueOf(14)
                )
        );

        // Observing before loadSummary lets the first posted summary reach showUserName. On
        // recreation, the surviving view model still holds the earlier value, which LiveData
        // replays, so the reload is skipped.
        observeViewModel();
        getActivity().setTitle(R.string.title_settings);
        if (savedInstanceState == null) {
            viewModel.loadSummary();
        }
    }

    @Override
    public boolean isSelected() {
        return false;
    }
}
