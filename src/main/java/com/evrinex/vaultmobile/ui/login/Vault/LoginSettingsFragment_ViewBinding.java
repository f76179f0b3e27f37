/*
 * Finds each view the settings fragment binds, casts it to the field's declared type, and attaches
 * listeners that forward clicks and switch changes to the fragment's handlers; unbind reverses
 * every step. A separate reference to each view that received a listener is kept, so unbind can
 * detach it after the fragment's fields are cleared.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class LoginSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses it as a once-only guard.
     */
    private LoginSettingsFragment target;

    private View closeView;

    private View vaultView;

    private View useAutoDeskIdView;

    private View autoLogView;

    private View manageAutoDeskIdView;

    private View readOnlyView;

    private View secureConnectView;

    public LoginSettingsFragment_ViewBinding(final LoginSettingsFragment target, View source) {
        this.target = target;

        View view;
        target.mServerView = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'mServerView'", EditText.class);
        // One lookup serves both the field and the click handler. castView then checks that the
        // view is a TextView, and the description names both uses if the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_vault, "field 'mVaultView' and method 'selectVault'");
        target.mVaultView = Utils.castView(view, R.id.tv_vault, "field 'mVaultView'", TextView.class);
        vaultView = view;
        // The tapped vault label itself is passed to selectVault, which hides the keyboard using
        // that view's window.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectVault(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_secure_connect, "field 'mSecureConnectSwitch' and method 'secureConnectChanged'");
        target.mSecureConnectSwitch = Utils.castView(view, R.id.switch_secure_connect, "field 'mSecureConnectSwitch'", SwitchMaterial.class);
        secureConnectView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // secureConnectChanged reads the server field, which was bound above before this
                // listener could fire.
                target.secureConnectChanged(checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_auto_log, "field 'mAutoLogSwitch' and method 'autoLogChanged'");
        target.mAutoLogSwitch = Utils.castView(view, R.id.switch_auto_log, "field 'mAutoLogSwitch'", SwitchMaterial.class);
        autoLogView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.autoLogChanged(checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_read_only, "field 'mReadOnlySwitch' and method 'readOnlyChanged'");
        target.mReadOnlySwitch = Utils.castView(view, R.id.switch_read_only, "field 'mReadOnlySwitch'", SwitchMaterial.class);
        readOnlyView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.readOnlyChanged(checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_useAutoDeskId, "field 'mUseAutoDeskIdBtn' and method 'clickOnUseAutoDeskIdBtn'");
        target.mUseAutoDeskIdBtn = Utils.castView(view, R.id.btn_useAutoDeskId, "field 'mUseAutoDeskIdBtn'", MaterialButton.class);
        useAutoDeskIdView = view;
        // castParam hands the clicked view to the handler as a Button, whose context the handler
        // uses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOnUseAutoDeskIdBtn(Utils.castParam(v, "doClick", 0, "clickOnUseAutoDeskIdBtn", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_manageAutoDeskId, "field 'mManageAutoDeskIdBtn' and method 'clickOnManageAutoDeskIdBtn'");
        target.mManageAutoDeskIdBtn = Utils.castView(view, R.id.btn_manageAutoDeskId, "field 'mManageAutoDeskIdBtn'", MaterialButton.class);
        manageAutoDeskIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOnManageAutoDeskIdBtn(Utils.castParam(v, "doClick", 0, "clickOnManageAutoDeskIdBtn", 0, Button.class));
            }
        });
        // The close button has no field, only a click handler, so only the listener reference is
        // kept.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickOnCloseBtn'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOnCloseBtn();
            }
        });
    }

    @Override
    public void unbind() {
        LoginSettingsFragment target = this.target;
        // Reading target and then setting it to null makes any later call fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here the fragment's bound fields are null; the detaching below stops the views from
        // calling handlers that use those fields.
        target.mServerView = null;
        target.mVaultView = null;
        target.mSecureConnectSwitch = null;
        target.mAutoLogSwitch = null;
        target.mReadOnlySwitch = null;
        target.mUseAutoDeskIdBtn = null;
        target.mManageAutoDeskIdBtn = null;

        vaultView.setOnClickListener(null);
        vaultView = null;
        ((CompoundButton) secureConnectView).setOnCheckedChangeListener(null);
        secureConnectView = null;
        ((CompoundButton) autoLogView).setOnCheckedChangeListener(null);
        autoLogView = null;
        ((CompoundButton) readOnlyView).setOnCheckedChangeListener(null);
        readOnlyView = null;
        useAutoDeskIdView.setOnClickListener(null);
        useAutoDeskIdView = null;
        manageAutoDeskIdView.setOnClickListener(null);
        manageAutoDeskIdView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
