/*
 * Base for every favourites row: the constructor routes clicks on the whole row to the subclass's
 * onRowClicked, and bind shows a divider above each row except the first.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

abstract class FavouriteViewHolder extends RecyclerView.ViewHolder {

    FavouriteViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this::performClick);
    }

    private void performClick(View v) {
        this.onRowClicked();
    }

    /**
     * Called after clicking on the row
     */
    protected abstract void onRowClicked();

    /**
     * Subclasses call this first; a layout without a divider view is left unchanged.
     */
    public void bind(Object o, int position) {
        View divider = itemView.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
