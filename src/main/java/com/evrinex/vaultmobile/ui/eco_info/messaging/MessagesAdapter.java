/*
 * Feeds the messaging tab's list. It observes the view model's message list, copies it into its
 * own list and refreshes all rows. Then it scrolls the fragment's RecyclerView to the newest
 * entry. Holders are inflated from list_item_msg and share the view model, which renders each
 * message and opens its files.
 */
package com.evrinex.vaultmobile.ui.eco_info.messaging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;

import app.docmodel.MessageInfo;

import java.util.ArrayList;
import java.util.List;

class MessagesAdapter extends RecyclerView.Adapter<MessageViewHolder> implements Observer<List<MessageInfo>> {
    private EcoInfoViewModel mViewModel;
    private final List<MessageInfo> mMessages = new ArrayList<>();
    /**
     * Used only to reach the fragment's mRecyclerView for scrolling, so the fragment's view must
     * still be bound when onChanged fires.
     */
    private EcoInfoMessagingFragment mFragment;

    public MessagesAdapter (EcoInfoMessagingFragment fragment, EcoInfoViewModel viewModel) {
        mFragment = fragment;
        mViewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageInfo message = mMessages.get(position);
        holder.bind(message);
    }

    @Override
    public void onChanged(List<MessageInfo> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        notifyDataSetChanged();

        // Scrolls to the last index: with 5 messages, position 4. An empty list skips the scroll,
        // since position -1 is not valid.
        if(mMessages.size() > 0) {
            mFragment.mRecyclerView.scrollToPosition(mMessages.size() - 1);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_msg, parent, false);

        return new MessageViewHolder(itemView, mViewModel);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

}
