/*
 * Binds a Request entry through an EcoRow built by the view model's file cache. The holder listens
 * to that row and redraws the view when the row reports a change. Each bind registers the row with
 * the view model through addSelectionFrom. A click while the busy flag is false is logged to
 * analytics.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.ImageView;

import com.evrinex.vaultmobile.R;

import analytics.Analytics;

import app.docmodel.Request;

import app.browser.BrowserEntry;

import app.ui.EcoRow;

class ChangeOrderViewHolder extends BaseItemViewHolder implements EcoRow.EcoListener {

    private BrowserViewModel viewModel;
    private EcoRow itemState;
    private Request changeOrder;

    ChangeOrderViewHolder(View itemView, BrowserViewModel viewModel) {
        super(itemView);
        this.viewModel = viewModel;
    }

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
    public void bind(BrowserEntry item, int position) {
        super.bind(item, position);

        changeOrder = (Request) item;
        // Detaches the previous row first so a row from an earlier binding can no longer redraw
        // this recycled view.
        if (itemState != null) {
            itemState.setListener(null);
        }
        itemState = viewModel.fileCache.createEcoRow(changeOrder);
        itemState.setListener(this);
        itemState.bindView(itemView);
        viewModel.addSelectionFrom(itemState);
        // Check icons are hidden for flagged requests: INVISIBLE keeps their space while busy, and
        // GONE removes it otherwise. The busy flag must hold a value, because getValue is unboxed
        // here.
        if(changeOrder.extraFlag) {
            setCheckVisibility(viewModel.getBusyFlag().getValue() ? View.INVISIBLE : View.GONE);
        }
        setLinkVisible(changeOrder.extraFlag);
    }

    @Override
    protected void onItemClick() {
        if (changeOrder == null)
            return;

        if (!viewModel.getBusyFlag().getValue()) {
            Analytics.getInstance().logItemSelected(changeOrder, "EcoFragment");
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Clearing the listener before reuse stops late row updates from drawing into a view now
        // showing another entry.
        if (itemState != null) {
            itemState.setListener(null);
            itemState = null;
        }
        changeOrder = null;
    }

    @Override
    public void onEcoChanged(EcoRow row) {
        // Redraws the view from the row's current state whenever the row reports a change.
        row.bindView(itemView);
    }
}
