/*
 * Turns a list of item revisions into a flat RecyclerView list in which each run of revisions
 * sharing a revision number is headed by a row holding that number. onChanged rebuilds the flat
 * list whenever the observed data changes. getItemViewType sends ItemRevision rows to
 * VersionItemViewHolder and String rows to VersionRevisionViewHolder, while onBindViewHolder gives
 * each holder a separate divider flag computed by viewTypeAt.
 */
package com.evrinex.vaultmobile.ui.item_info.versions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.docmodel.ItemRevision;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.item_info.ItemInfoViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link RecyclerView.Adapter} associated with versions.
 */
class ItemInfoVersionsAdapter extends RecyclerView.Adapter<VersionBaseViewHolder> implements Observer<List<ItemRevision>> {

	/**
	 * Handed to every VersionItemViewHolder created here, which reads the repository and the
	 * current item from it.
	 */
	private ItemInfoViewModel viewModel;

	// This is either a String containing an item revision, or an ItemRevision instance.
	private final List<Object> items = new ArrayList<>();

	public ItemInfoVersionsAdapter(ItemInfoViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onChanged(List<ItemRevision> itemRevisions) {
		items.clear();

		String lastRevision = null;
		// Walks the input from last to first, so rows appear in reverse order, and adds a header
		// only when the number differs from the one before: [A r1, B r1, C r2] becomes "r2", C,
		// "r1", B, A.
		for (int i = itemRevisions.size() - 1; i >= 0; --i) {
			ItemRevision itemRevision = itemRevisions.get(i);
			if (!itemRevision.revisionNumber.equals(lastRevision)) {
				items.add(itemRevision.revisionNumber);
				lastRevision = itemRevision.revisionNumber;
			}

			items.add(itemRevision);
		}
		notifyDataSetChanged();
	}

	@Override
	public VersionBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;

		switch (viewType) {
			case 0:
				view = inflater.inflate(R.layout.list_item_item, parent, false);
				return new VersionItemViewHolder(view, viewModel);
			case 1:
				view = inflater.inflate(R.layout.list_item_revision, parent, false);
				return new VersionRevisionViewHolder(view);
			default:
				throw new IllegalStateException();
		}
	}

	@Override
	public void onBindViewHolder(VersionBaseViewHolder holder, int position) {
		// The second argument is the divider flag from viewTypeAt, not the RecyclerView view type;
		// the base holder hides the divider when it is 0.
		holder.bind(items.get(position), viewTypeAt(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (items.get(position) instanceof ItemRevision) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Gives 0 for the first row and for any row right after a header, so the first entry of each
	 * group has no divider; every other row gets 1.
	 */
	private int viewTypeAt(int position) {
		if (position == 0) {
			return 0;
		}

		if (items.get(position - 1) instanceof String) {
			return 0;
		} else {
			return 1;
		}
	}

}
