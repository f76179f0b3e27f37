/*
 * Shows one message in the messaging list and opens its first attached file on tap. bind remembers
 * the message and lets a binder from the view model's messages object draw it into itemView. A
 * click hands the first file id to openFile, and showFile is the callback that reports the loaded
 * file to Analytics.
 */
package com.evrinex.vaultmobile.ui.eco_info.messaging;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;

import analytics.Analytics;

import app.docmodel.FileInfo;
import app.docmodel.MessageInfo;

class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private MessageInfo mMessage;
    private EcoInfoViewModel mViewModel;

    public MessageViewHolder(View v, EcoInfoViewModel viewModel) {
        super(v);
        mViewModel = viewModel;
        itemView.setOnClickListener(this);
    }

    /**
     * Passed to openFile as its callback. The loaded file is opened under the tag
     * EcoInfoFragment.
     */
    private static void showFile(FileInfo fileInfo) {
        // Logs the file under the fixed tag EcoInfoFragment.
        Analytics.getInstance().logFileEvent(fileInfo,"EcoInfoFragment");
    }

    void bind(MessageInfo message) {
        mMessage = message;
        // Rendering is delegated entirely to the binder; this holder keeps only the message for
        // click handling.
        mViewModel.messages.createMessageBinder(message).bind(itemView);

    }

    @Override
    public void onClick(View v) {
        // A tap before any bind, or on a message without files, does nothing. Only index 0 is
        // opened, even when several ids are attached.
        if(mMessage == null || mMessage.fileIds.isEmpty()) {
            return;
        }

        String fileId = mMessage.fileIds.get(0);
        mViewModel.messages.openFile(fileId, MessageViewHolder::showFile);
    }
}
