/*
 * Connects LoginActivity's two bound fields and its cancel handler to views found in the source
 * view, and unbind undoes all of it. ButterKnife.bind locates this class from the target's class
 * name.
 */
package com.evrinex.vaultmobile.ui.login.Vault;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginProgressView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.login_progress, "field 'mLoginProgress' and method 'cancel'");
        target.mLoginProgress = view;
        loginProgressView = view;
        // The debouncing listener ignores further clicks until its reset is posted to the main
        // thread, so a quick double tap calls cancel only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.appVersionText, "field 'mAppVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // unbind may be called only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoginProgress = null;
        target.mAppVersion = null;

        loginProgressView.setOnClickListener(null);
        loginProgressView = null;
    }
}
