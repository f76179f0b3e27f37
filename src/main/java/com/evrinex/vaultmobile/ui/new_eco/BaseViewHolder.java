/*
 * Base for attachment-row holders: the whole cell is the click target, and each tap is forwarded
 * to onAddClicked, which subclasses implement as either an add or a remove.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this::onItemClicked);
    }

    abstract void bind(Object obj);
    abstract void onAddClicked();

    private void onItemClicked(View view) {
        onAddClicked();
    }
}
