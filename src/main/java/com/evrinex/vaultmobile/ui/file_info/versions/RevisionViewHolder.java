/*
 * Shows one revision header row containing the revision's label.
 */
package com.evrinex.vaultmobile.ui.file_info.versions;

import android.view.View;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.FileInfo;

class RevisionViewHolder extends VersionItemHolder {
    RevisionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object revision, int kind) {
        super.bind(revision, kind);

        // The cast holds because only items that are not FileInfo, which are the revisions, get
        // this holder.
        FileInfo.Revision fileRevision = (FileInfo.Revision) revision;

        TextView revisionText = (TextView) itemView.findViewById(R.id.tv_revision);
        revisionText.setText(fileRevision.label);
    }
}
