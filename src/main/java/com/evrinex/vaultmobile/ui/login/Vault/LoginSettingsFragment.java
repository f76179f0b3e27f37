/*
 * Edits server and vault settings in the activity-scoped login ViewModel. The server field pushes
 * each edit to the ViewModel; pressing Enter commits the URL and fetches the vaults, and so does
 * tapping the vault name. onVaultsLoaded warns when the list is empty, selects a lone vault
 * directly, or opens a picker when there are several. The switches forward changes to ViewModel
 * setters, two buttons leave for sign-in or an external account page, and Close or Back bring the
 * login form back. Views and callbacks are created in onCreateView, observers are added in
 * onActivityCreated, and onDestroyView removes them.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.startup.StartupActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.docmodel.NamedRef;

import java.util.List;

import app.ui.CheckedObserver;
import app.ui.EditTextBinder;

public class LoginSettingsFragment extends Fragment {

    private VaultLoginViewModel viewModel;

    @BindView(R.id.tv_server)
    EditText mServerView;
    @BindView(R.id.tv_vault)
    TextView mVaultView;
    @BindView(R.id.switch_secure_connect)
    SwitchMaterial mSecureConnectSwitch;
    @BindView(R.id.switch_auto_log)
    SwitchMaterial mAutoLogSwitch;
    @BindView(R.id.switch_read_only)
    SwitchMaterial mReadOnlySwitch;

    /// Buttons
    @BindView(R.id.btn_useAutoDeskId)
    MaterialButton mUseAutoDeskIdBtn;
    @BindView(R.id.btn_manageAutoDeskId)
    MaterialButton mManageAutoDeskIdBtn;

    private TextWatcher serverTextWatcher;
    private Unbinder unbinder;
    /**
     * Registered against the view lifecycle in onCreateView, so the dispatcher drops it when the
     * view is destroyed.
     */
    OnBackPressedCallback backCallback;

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager;
        inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null; in that case the keyboard is left as it is.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    private void setVaultName(String name) {
        mVaultView.setText(name);
    }

    /**
     * Enter commits the typed URL and then fetches vaults. Returning true consumes the
     * key; any other key returns false and is handled normally.
     */
    private boolean onServerKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter acts, so one press commits once; the key-up event
        // returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String serverUrl = mServerView.getText().toString();
            viewModel.setServerUrl(serverUrl);
            // v is the server field, so hideKeyboard uses that field's window token before the
            // vault fetch starts.
            selectVault(v);

            return true;
        }
        return false;
    }

    private void onVaultsLoaded(View view, List<NamedRef> vaults) {
        // An empty list leaves the current selection unchanged.
        if (vaults.isEmpty()) {
            // show toast
            Toast toast = Toast.makeText(view.getContext(), R.string.toast_noVault, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // A single vault is selected without showing a picker.
        if (vaults.size() == 1) {
            viewModel.setSelectedVault(vaults.get(0).name);
            return;
        }

        // multiple vaults available.pick one
        String[] vaultNames = new String[vaults.size()];
        for (int i = 0; i < vaults.size(); ++i) {
            vaultNames[i] = vaults.get(i).name;
        }

        // The picker goes to the same fragment manager that holds this fragment, under a fixed
        // tag.
        VaultSelectDialogFragment.newInstance(vaultNames).show(getParentFragmentManager(), "SelectVaultDialogFragment");
    }

    /**
     * The flag is stored under the key that onCreateView reads: true shows both account buttons
     * and false hides them. LoginActivity passes true.
     */
    public static LoginSettingsFragment newInstance(boolean loginButton) {
        LoginSettingsFragment fragment = new LoginSettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("AutodeskIdLoginButton", loginButton);
        fragment.setArguments(args);
        return fragment;
    }

    private void observeViewModel() {

        // View-lifecycle observers are removed together with the view, so recreating the view does
        // not add duplicates.
        viewModel.getServerUrl().observe(getViewLifecycleOwner(), new EditTextBinder(mServerView));
        viewModel.getVaultName().observe(getViewLifecycleOwner(), this::setVaultName);

        viewModel.getReadOnly().observe(getViewLifecycleOwner(), new CheckedObserver(mAutoLogSwitch));
        viewModel.getRememberMe().observe(getViewLifecycleOwner(), new CheckedObserver(mReadOnlySwitch));
        viewModel.getTrustSelfSigned().observe(getViewLifecycleOwner(), new CheckedObserver(mSecureConnectSwitch));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_settings, container, false);

        unbinder = ButterKnife.bind(this, view);

        // With no arguments from getArguments(), the flag stays false and both buttons are invisible.
        boolean hideLoginButtons = false;
        if (getArguments() != null) {
            hideLoginButtons = getArguments().getBoolean("AutodeskIdLoginButton");
        }
        // if false, hide login Buttons
        mUseAutoDeskIdBtn.setVisibility(hideLoginButtons ? View.VISIBLE : View.INVISIBLE);
        mManageAutoDeskIdBtn.setVisibility(hideLoginButtons ? View.VISIBLE : View.INVISIBLE);

        // The callback is enabled from the start, so while this view exists Back is consumed here.
        // It returns to the form only when the host is a LoginActivity.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getActivity() == null)
                    return;

                FragmentActivity activity = getActivity();
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginForm();
                }
            }
        };

        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), backCallback);

        mServerView.setOnKeyListener((v, keyCode, event) -> onServerKey(v, keyCode, event));
        serverTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field also clears the selected vault, and the empty URL is still
                // stored below.
                if (s.length() == 0) {
                    viewModel.setSelectedVault(null);
                }

                viewModel.setServerUrl(s.toString());
            }
        };

        mServerView.addTextChangedListener(serverTextWatcher);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before unbind sets mServerView to null.
        mServerView.setOnKeyListener(null);
        mServerView.removeTextChangedListener(serverTextWatcher);

        serverTextWatcher = null;

        // Only the field is cleared; the dispatcher removes the callback itself when the view
        // lifecycle ends.
        backCallback = null;
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    //region EVents
    @OnClick(R.id.tv_vault)
    public void selectVault(View view) {
        hideKeyboard(view);
        // The callback receives the loaded vault list; view is captured so that the toast can use
        // its context.
        viewModel.syncVaults(vaultNames -> onVaultsLoaded(view, vaultNames));
    }

    @OnCheckedChanged(R.id.switch_auto_log)
    void autoLogChanged(boolean value) {
        viewModel.setReadOnly(value);
    }

    @OnCheckedChanged(R.id.switch_read_only)
    public void readOnlyChanged(boolean value) {
        viewModel.setRememberMe(value);
    }

    @OnCheckedChanged(R.id.switch_secure_connect)
    public void secureConnectChanged(boolean value) {
        // Sends the field's current text, not the URL stored in the ViewModel, together with the
        // new switch state.
        String serverUrl = mServerView.getText().toString();
        viewModel.updateTrustAndConnect(value, serverUrl);
    }

    @OnClick(R.id.btn_close)
    public void clickOnCloseBtn() {
        // return to login form
        viewModel.setServerUrl(mServerView.getText().toString());
        // The URL is stored even when no activity is attached; only the navigation is skipped.
        if (getActivity() == null)
            return;

        FragmentActivity activity = getActivity();

        // This checks for the listener interface, so any host that implements it can return to the
        // form.
        if (activity instanceof LoginNavigationListener) {
            ((LoginNavigationListener) activity).showLoginForm();
        }


    }

    @OnClick(R.id.btn_useAutoDeskId)
    public void clickOnUseAutoDeskIdBtn(Button button) {
        // Logs out before starting sign-in, then finishes the current activity so that Back from
        // the startup screen does not return here.
        viewModel.logout();
        startActivity(StartupActivity.createIntent(button.getContext(), StartupActivity.StartupAuthMode.SIGNIN));
        requireActivity().finish();
    }

    @OnClick(R.id.btn_manageAutoDeskId)
    public void clickOnManageAutoDeskIdBtn(Button button) {
        // The intent names no target package, so the system chooses an app that can open the URL;
        // if none exists, startActivity throws ActivityNotFoundException.
        String url = viewModel.getSettingsType().getManageAccountIdUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    //endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity scope shares this instance with LoginActivity and the form fragment.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent())
                .get(VaultLoginViewModel.class);

        // Runs only now, because the observers need both the bound views and the ViewModel.
        observeViewModel();
    }

    /**
     * LoginActivity implements this; clickOnCloseBtn returns to the form through it.
     */
    public interface LoginNavigationListener {
        public void showLoginForm();
    }
}
