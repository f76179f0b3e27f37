/*
 * One row of the attachments list. bind stores the attached file and loads it into the row's view
 * through the shared view model's repository. A tap on the row reports that file to Analytics.
 */
package com.evrinex.vaultmobile.ui.file_info.attachments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.docmodel.FileInfo;

import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import analytics.Analytics;

class AttachmentHolder extends RecyclerView.ViewHolder {
    private FileInfoViewModel viewModel;
    private FileInfo attachment;

    AttachmentHolder(View view, FileInfoViewModel viewModel) {
        super(view);
        this.viewModel = viewModel;
        view.setOnClickListener(v -> AttachmentHolder.this.onItemClicked(v));
    }

    private void openAttachment() {
        // A tap before the first bind has no file to report, so it does nothing.
        if (attachment == null) return;

        Analytics.getInstance().onFileSelected(attachment, "FileInfoFragment");
    }

    private void onItemClicked(View v) {
        openAttachment();
    }

    public void bind(FileInfo attachment) {
        this.attachment = attachment;
        this.viewModel.repository.load(attachment)
                .into(this.itemView);
    }
}
