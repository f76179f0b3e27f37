/*
 * Shows the user name and password fields and keeps them in sync with the activity-scoped login
 * ViewModel in both directions. Text watchers push every edit into the ViewModel, and LiveData
 * observers push ViewModel values back into the fields. Connect validates through the ViewModel
 * and then either starts a login or shows the validation message. Settings asks a LoginActivity
 * host to swap in the settings fragment. Views and watchers are created in onCreateView, the
 * ViewModel arrives in onActivityCreated, and everything is released in onDestroyView.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.EditTextBinder;

public class LoginFormFragment extends Fragment {

    private VaultLoginViewModel viewModel;

    @BindView(R.id.user)
    TextInputEditText mUserView;
    @BindView(R.id.password)
    TextInputEditText mPasswordView;
    /**
     * Kept as fields so that onDestroyView removes exactly the listeners that were added.
     */
    private TextWatcher userTextWatcher;
    private TextWatcher passwordTextWatcher;
    private Unbinder unbinder;

    public static LoginFormFragment newInstance() {
        return new LoginFormFragment();
    }

    private void observeFields() {
        // The view lifecycle drops these observers when the view is destroyed, so recreating the
        // view does not register them twice.
        viewModel.getUserName().observe(getViewLifecycleOwner(), new EditTextBinder(mUserView));
        viewModel.getPassword().observe(getViewLifecycleOwner(), new EditTextBinder(mPasswordView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_form, container, false);

        unbinder = ButterKnife.bind(this, view);

        // viewModel is read when the text changes, not when the watcher is built, because it is
        // assigned later in onActivityCreated.
        userTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setUserName(s.toString());
            }
        };

        mUserView.addTextChangedListener(userTextWatcher);

        passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setPassword(s.toString());
            }
        };

        mPasswordView.addTextChangedListener(passwordTextWatcher);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before unbind sets the bound views to null; in the reverse order
        // mUserView would already be null here.
        mUserView.removeTextChangedListener(userTextWatcher);
        userTextWatcher = null;
        mPasswordView.removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @OnClick(R.id.btn_connect)
    public void connect(Button view) {
        VaultLoginViewModel.ValidationMessage validation = viewModel.validateInput();
        // Validation reads the ViewModel state, which the watchers update on every edit, while the
        // login call takes the text directly from the fields.
        if (validation.valid) {
            // perform login
            viewModel.updateCredentialsAndRefresh(mUserView.getText().toString(), mPasswordView.getText().toString());
        } else {
            // messageResId comes from the failed validation and is the text the user sees.
            new AlertDialog.Builder(view.getContext(), R.style.DialogTheme)
                    .setTitle(R.string.dialogTitle_connection_error)
                    .setMessage(validation.messageResId)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        }
    }

    @OnClick(R.id.btn_settings)
    public void settings(Button view) {
        // When getActivity() yields null the tap does nothing.
        if (getActivity() == null)
            return;

        FragmentActivity activity = getActivity();
        // Only a LoginActivity host can show settings; with any other host the tap does nothing.
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).showSettings();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity scope shares this ViewModel with LoginActivity and the settings fragment, so
        // edits made here are still there after a switch to settings and back.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent())
                .get(VaultLoginViewModel.class);

        // observeFields needs both the views bound in onCreateView and the ViewModel, so it can
        // run only at this point.
        observeFields();
    }
}
