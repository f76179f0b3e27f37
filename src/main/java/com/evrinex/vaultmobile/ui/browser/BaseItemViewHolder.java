package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

import app.browser.BrowserEntry;

/**
 * Base for list rows. Every tap on the row view goes to onItemClick.
 */
abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    BaseItemViewHolder(View view) {
        super(view);
        view.setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        this.onItemClick();
    }

    /**
     * Fills in what every entry shares, like the divider visibility.
     *
     * @param entry The data for this entry
     * @param position The position of this item in the list
     */
    public void bind(BrowserEntry entry, int position) {
        // Hide the divider for the first entry in the list
        View divider = itemView.findViewById(R.id.divider);
        if (null != divider) {
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Whatever this item does when clicked.
     */
    protected abstract void onItemClick();

    /**
     * A hook that subclasses may override. It does nothing here.
     */
    public void reset() {
        // Do nothing by default
    }

    /**
     * INVISIBLE keeps the row layout stable whether or not the icon shows. Layouts without a link
     * icon are skipped.
     */
    protected void setLinkVisible(boolean active) {
        ImageView icon = itemView.findViewById(R.id.link_icon);
        if (null != icon) {
            icon.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
