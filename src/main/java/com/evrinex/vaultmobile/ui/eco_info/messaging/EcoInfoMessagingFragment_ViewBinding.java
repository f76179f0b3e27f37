/*
 * Links the messaging fragment to its layout. The constructor looks up each view by id, stores it
 * in the fragment's package-visible fields and wires the send, back and update buttons to the
 * fragment's click methods through debouncing listeners. It also adds a TextWatcher on et_msg that
 * forwards onTextChanged to onMessageChanged. Every view that got a listener, and the watcher
 * itself, is kept in a field so unbind can remove exactly those instances and then null the
 * fragment's fields. A second unbind throws.
 */
package com.evrinex.vaultmobile.ui.eco_info.messaging;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class EcoInfoMessagingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind, and checked there to reject a repeated call.
     */
    private EcoInfoMessagingFragment mTarget;

    private View mSendButtonView;
    private View mMessageInputView;
    private TextWatcher mMessageWatcher;
    private View mBackButtonView;
    private View mUpdateButtonView;

    public EcoInfoMessagingFragment_ViewBinding(final EcoInfoMessagingFragment target, View source) {
        mTarget = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mRecyclerView'", RecyclerView.class);
        // btn_send is both a field and a click target, so it is found once and then cast. The
        // quoted text names both uses in the error raised when the id is missing.
        View view = Utils.findRequiredView(source, R.id.btn_send, "field 'mSendButton' and method 'sendMessage'");
        target.mSendButton = Utils.castView(view, R.id.btn_send, "field 'mSendButton'", ImageButton.class);
        mSendButtonView = view;

        // Rapid repeat taps are debounced, so one tap sends once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMessage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_msg, "field 'mMessageInput' and method 'onMessageChanged'");
        target.mMessageInput = Utils.castView(view, R.id.et_msg, "field 'mMessageInput'", EditText.class);
        mMessageInputView = view;
        // Only onTextChanged forwards; the fragment's onMessageChanged receives the new full text.
        mMessageWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onMessageChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(mMessageWatcher);
        target.mCommentsHeaderTv = Utils.findRequiredViewAsType(source, R.id.tv_commentsHeader, "field 'mCommentsHeaderTv'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        // Back and update have no field in the fragment; only their views are kept, for removing
        // listeners.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClick'");
        mBackButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_update, "method 'onUpdateBtnClick'");
        mUpdateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EcoInfoMessagingFragment target = mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        // Nulling these fields lets the destroyed view hierarchy be collected while the fragment
        // lives on.
        target.mRecyclerView = null;
        target.mSendButton = null;
        target.mMessageInput = null;
        target.mCommentsHeaderTv = null;
        target.mProgressBar = null;

        mSendButtonView.setOnClickListener(null);
        mSendButtonView = null;
        ((TextView)mMessageInputView).removeTextChangedListener(mMessageWatcher);
        mMessageWatcher = null;
        mMessageInputView = null;
        mBackButtonView.setOnClickListener(null);
        mBackButtonView = null;
        mUpdateButtonView.setOnClickListener(null);
        mUpdateButtonView = null;
    }
}
