/*
 * Shared base for version list rows. bind hides the row's divider for kind 0 and shows it
 * otherwise, and skips layouts that have no divider.
 */
package com.evrinex.vaultmobile.ui.file_info.versions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

abstract class VersionItemHolder extends RecyclerView.ViewHolder {
    VersionItemHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object item, int kind) {
        View dividerView = itemView.findViewById(R.id.divider);
        if (dividerView != null) {
            dividerView.setVisibility(kind == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
