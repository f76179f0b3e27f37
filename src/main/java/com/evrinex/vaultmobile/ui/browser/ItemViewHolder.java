/*
 * Binds an ItemRevision row through the view model's file cache, with no checkboxes or selection
 * handling. A click while the busy flag is false is logged to analytics under "ItemsFragment".
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.ImageView;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;

import app.docmodel.ItemRevision;

import app.browser.BrowserEntry;

class ItemViewHolder extends BaseItemViewHolder {

    private BrowserViewModel viewModel;
    private ItemRevision item;

    ItemViewHolder(View itemView, BrowserViewModel viewModel) {
        super(itemView);
        this.viewModel = viewModel;
    }

    /**
     * Looks up both the list and grid ids because this holder serves both layouts; only the one
     * present in the inflated view is changed.
     */
    private void setCheckVisibility(int visibility) {
        ImageView check = itemView.findViewById(R.id.iv_check);
        if(check != null) {
            check.setVisibility(visibility);
        }
        check = itemView.findViewById(R.id.iv_check_grid);
        if(check != null) {
            check.setVisibility(visibility);
        }
    }

    @Override
    public void bind(BrowserEntry itemRevision, int position) {
        super.bind(itemRevision, position);

        item = (ItemRevision) itemRevision;
        viewModel.fileCache.createItem(item).bindView(itemView);
        // For active items the check icons are INVISIBLE while busy, which keeps their space, and
        // GONE otherwise. Inactive items leave the icons untouched here.
        if(item.active) {
            setCheckVisibility(viewModel.getBusyFlag().getValue() ? View.INVISIBLE : View.GONE);
        }
        setLinkVisible(item.active);
    }

    @Override
    protected void onItemClick() {
        if (item == null)
            return;

        if (!viewModel.getBusyFlag().getValue()) {
            Analytics.getInstance().logItemSelected(item, "ItemsFragment");
        }
    }
}
