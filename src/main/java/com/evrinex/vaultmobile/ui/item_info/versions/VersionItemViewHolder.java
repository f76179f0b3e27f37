/*
 * Shows one ItemRevision row of the versions list, highlights it when it is the item the view
 * model currently shows, and handles taps on other items. bind stores the row's item, which
 * onClick then reads.
 */
package com.evrinex.vaultmobile.ui.item_info.versions;

import android.view.View;
import android.widget.TextView;

import analytics.Analytics;

import app.docmodel.ItemRevision;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

/**
 * The {@link RecyclerView.ViewHolder} used to show an item with an associated revision.
 */
class VersionItemViewHolder extends VersionBaseViewHolder implements View.OnClickListener {

	private ItemInfoViewModel viewModel;
	private ItemRevision item;

	public VersionItemViewHolder(View itemView, ItemInfoViewModel viewModel) {
		super(itemView);
		this.viewModel = viewModel;
		// Set once per holder; because holders are reused, onClick reads the item from the latest
		// bind.
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(Object data, int viewType) {
		super.bind(data, viewType);

		item = (ItemRevision) data;

		viewModel.repository.createBinder(item).bind(itemView);

		// This local shadows the itemView field, so the lookup goes through this.itemView.
		TextView itemView = this.itemView.findViewById(R.id.item_number);
		int primaryTextColor = itemView.getContext().getColor(R.color.primaryText);
		int blueColor = itemView.getContext().getColor(R.color.navBar);
		// Blue marks the row whose itemId equals the view model's current item; with no current
		// item, every row uses the primary text color.
		itemView.setTextColor(viewModel.getItem() != null && viewModel.getItem().itemId.equals(item.itemId) ? blueColor : primaryTextColor);
	}

	@Override
	public void onClick(View v) {
		if (item == null || viewModel == null) {
			return;
		}

		ItemRevision currentItem = viewModel.getItem();
		if (currentItem == null) {
			return;
		}
		if (item.itemId.equals(currentItem.itemId)) {
			return;
		}

		Analytics.getInstance().showItem(item, "ItemInfoFragment");
	}

}
