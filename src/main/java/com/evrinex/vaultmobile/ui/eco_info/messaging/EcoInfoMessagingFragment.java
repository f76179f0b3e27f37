/*
 * Shows the messaging tab of the shared eco info screen: the message list, a header, a progress
 * bar and an input with send, update and back buttons. onCreateView binds the views and attaches a
 * watcher that copies every edit into the view model's draft. onActivityCreated gets the view
 * model from the parent fragment, builds the adapter and starts observing, then puts the saved
 * draft back into the input. The buttons call straight into the view model's messages object.
 * onDestroyView removes the watcher and adapter before ButterKnife clears the fields.
 */
package com.evrinex.vaultmobile.ui.eco_info.messaging;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;

public class EcoInfoMessagingFragment extends Fragment {
    private Unbinder mUnbinder;
    @BindView(R.id.message_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_send)
    ImageButton mSendButton;
    @BindView(R.id.et_msg)
    EditText mMessageInput;
    @BindView(R.id.tv_commentsHeader)
    TextView mCommentsHeaderTv;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private TextWatcher mMessageWatcher;

    private EcoInfoViewModel mViewModel;
    private MessagesAdapter mAdapter;

    private void setHeader(String name) {
        // The header is the tab_messaging string, then " | ", then the observed name.
        name = getString(R.string.tab_messaging) + " | " + name;
        mCommentsHeaderTv.setText(name);
    }

    /**
     * The Boolean is unboxed here, so the loading value is expected to be non-null.
     */
    private void setProgressVisible(Boolean isLoading) {
        int visibility = View.GONE;
        if (isLoading) {
            visibility = View.VISIBLE;
        }
        mProgressBar.setVisibility(visibility);
    }

    private void observeViewModel() {
        // Both the adapter and the view model must exist, so setupRecyclerView has to run before
        // this.
        if (mViewModel == null || mAdapter == null) {
            return;
        }

        mViewModel.messages.getMessages().observe(getViewLifecycleOwner(), mAdapter);
        mViewModel.getDescription().observe(getViewLifecycleOwner(), this::setHeader);
        mViewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);

    }

    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives this fragment so it can scroll mRecyclerView to the newest message.
        mAdapter = new MessagesAdapter(this, mViewModel);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) { super.onAttach(context); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_order_info_messaging, container, false);
        mUnbinder = ButterKnife.bind(this, v);

        // Every edit is copied to the view model draft. It is held in a field so onDestroyView can remove the
        // exact same instance.
        mMessageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mViewModel.messages.setDraft(s.toString());
            }
        };

        // et_msg then has two watchers: this one writes the draft, and the one from the view
        // binding calls onMessageChanged to enable sending.
        mMessageInput.addTextChangedListener(mMessageWatcher);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Removal goes first, because unbind sets mMessageInput to null.
        mMessageInput.removeTextChangedListener(mMessageWatcher);
        mMessageWatcher = null;

        // The adapter is cleared before unbind, which nulls mRecyclerView.
        mRecyclerView.setAdapter(null);
        mAdapter = null;

        mUnbinder.unbind();
        mUnbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_back)
    void onBackBtnClick(View v){
        mViewModel.stopLoading();
    }

    @OnTextChanged(R.id.et_msg)
    void onMessageChanged(CharSequence s){
        // Send is enabled only for non-empty text, so clearing the input disables it again.
        mSendButton.setEnabled(s.length() > 0);
    }

    @OnClick(R.id.btn_update)
    void onUpdateBtnClick(View v) {
        mViewModel.messages.reloadMessages();
    }

    @OnClick(R.id.btn_send)
    void sendMessage(View v) {
        if(mViewModel == null){
            return;
        }
        // Sends the current text, then clears the input. Clearing fires both watchers: the draft
        // becomes "" and the send button is disabled.
        mViewModel.messages.sendMessage(mMessageInput.getText().toString());
        mMessageInput.setText("");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View model is shared between several fragments
        mViewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(EcoInfoViewModel.class);

        setupRecyclerView();
        observeViewModel();

        // Restoring the draft fires the watchers too: the same text is written back to the draft,
        // and the send button reflects whether it is empty.
        mMessageInput.setText(mViewModel.messages.getDraft().getValue());
    }
}
