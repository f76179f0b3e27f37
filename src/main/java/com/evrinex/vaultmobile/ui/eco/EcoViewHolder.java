/*
 * Holds one change-order row. bind gets a row presenter from the view model's data source, listens
 * to it, draws the item and registers the presenter, and unbind detaches it on recycling. A later
 * onEcoChanged redraws the same view, and a tap passes the bound Request to Analytics.showEco.
 */
package com.evrinex.vaultmobile.ui.eco;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import app.docmodel.Request;

import app.ui.EcoRow;

import analytics.Analytics;

class EcoViewHolder extends RecyclerView.ViewHolder
        implements EcoRow.EcoListener {
    private Request changeOrder;
    private EcoRow presenter;
    private EcoListViewModel viewModel;

    public EcoViewHolder(View itemView, EcoListViewModel viewModel) {
        super(itemView);

        this.viewModel = viewModel;

        itemView.setOnClickListener(this::onItemClick);
    }

    private void openEco() {
        // A tap after unbind, before the next bind, does nothing.
        if (changeOrder == null) {
            return;
        }

        Analytics.getInstance().showEco(changeOrder, "EcoFragment");
    }

    private void onItemClick(View view) {
        openEco();
    }

    public void bind(Request changeOrder, int index) {
        View divider = this.itemView.findViewById(R.id.divider);
        if (divider != null) {
            // The top row hides its divider: index 0 gives GONE, index 3 gives VISIBLE.
            divider.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        }

        this.changeOrder = changeOrder;
        // Detaching the previous presenter first stops it from redrawing this view with another
        // item's data.
        if (presenter != null) {
            presenter.setListener(null);
        }

        presenter = viewModel.dataSource.getRow(this.changeOrder);
        presenter.setListener(this);
        presenter.bindView(this.itemView);

        viewModel.registerRow(presenter);
    }

    public void unbind() {
        if (presenter != null) {
            presenter.setListener(null);
            presenter = null;
        }
        changeOrder = null;
    }

    @Override
    public void onEcoChanged(EcoRow presenter) {
        presenter.bindView(this.itemView);
    }
}
