/*
 * Base row holder for search results: a click anywhere on the row is forwarded to the subclass's
 * onItemClick, and bind shows or hides the row's optional divider by position.
 */
package com.evrinex.vaultmobile.ui.search.search_result;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

abstract class SearchResultViewHolder extends RecyclerView.ViewHolder {

    public SearchResultViewHolder(View row) {
        super(row);
        row.setOnClickListener(this::onRowClick);
    }

    /**
     * Adapts the View.OnClickListener signature to the argument-less hook; the clicked view itself
     * is ignored.
     */
    private void onRowClick(View view) {
        onItemClick();
    }

    protected abstract void onItemClick();

    public void bind(Object item, int position) {
        // Hide the divider view of the first item
        View divider = itemView.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }

}
