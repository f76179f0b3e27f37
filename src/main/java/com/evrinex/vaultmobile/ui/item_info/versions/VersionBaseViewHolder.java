package com.evrinex.vaultmobile.ui.item_info.versions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

/**
 * A {@link RecyclerView.ViewHolder} base-class for showing both the item revision numbers and the items in containers of the revisions.
 */
abstract class VersionBaseViewHolder extends RecyclerView.ViewHolder {
	public VersionBaseViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * viewType here is the divider flag from viewTypeAt, not the adapter's view type. 0 hides the
	 * divider and any other value shows it.
	 */
	public void bind(Object data, int viewType) {
		View dividerView = itemView.findViewById(R.id.divider);
		// The layout may have no divider view.
		if (dividerView != null) {
			dividerView.setVisibility(viewType == 0 ? View.GONE : View.VISIBLE);
		}
	}

}
