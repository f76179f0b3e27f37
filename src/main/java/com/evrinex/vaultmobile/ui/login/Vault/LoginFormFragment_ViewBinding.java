/*
 * Binds the form fragment's two text fields and sends clicks on connect and settings to its
 * handlers; unbind clears the fields and detaches both listeners. The fragment creates this
 * binding through ButterKnife.bind in onCreateView and releases it in onDestroyView.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputEditText;

public class LoginFormFragment_ViewBinding implements Unbinder {
    private LoginFormFragment target;

    private View connectView;

    private View settingsView;

    public LoginFormFragment_ViewBinding(final LoginFormFragment target, View source) {
        this.target = target;

        View view;
        target.mUserView = Utils.findRequiredViewAsType(source, R.id.user, "field 'mUserView'", TextInputEditText.class);
        target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", TextInputEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_connect, "method 'connect'");
        connectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to Button to match the handler's parameter; the
                // strings only describe the failure if the cast fails.
                target.connect(Utils.castParam(v, "doClick", 0, "connect", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_settings, "method 'settings'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settings(Utils.castParam(v, "doClick", 0, "settings", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        LoginFormFragment target = this.target;
        // A second unbind throws, so onDestroyView sets its reference to null after its single
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserView = null;
        target.mPasswordView = null;

        // Detaching the listeners means these views no longer hold a reference to the fragment.
        connectView.setOnClickListener(null);
        connectView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
