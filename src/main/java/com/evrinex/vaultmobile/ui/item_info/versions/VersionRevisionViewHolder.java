/*
 * Shows a revision-number header row: bind puts the String supplied by the adapter into
 * tv_revision, and skips this if the layout has no such view.
 */
package com.evrinex.vaultmobile.ui.item_info.versions;

import android.view.View;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

/**
 * The {@link RecyclerView.ViewHolder} to show the revision number.
 */
class VersionRevisionViewHolder extends VersionBaseViewHolder {

	public VersionRevisionViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Object data, int viewType) {
		super.bind(data, viewType);

		String revisionNumber = (String) data;

		TextView revisionView = itemView.findViewById(R.id.tv_revision);
		if (revisionView != null) {
			revisionView.setText(revisionNumber);
		}
	}
}
