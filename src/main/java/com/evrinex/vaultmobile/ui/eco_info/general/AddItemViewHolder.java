/*
 * Shows one participant in the horizontal participants list and keeps the shared row in step with
 * the view it currently occupies. Each bind looks up a UserRow for the user through the view
 * model's repository, draws it into itemView, registers this holder as its thumbnail listener and
 * asks the view model to download the file. When the thumbnail arrives, the row is drawn again.
 * Detaching the listener on rebind and on unbind stops a late thumbnail from drawing another user
 * into a recycled view.
 */
package com.evrinex.vaultmobile.ui.eco_info.general;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;

import app.docmodel.UserRef;

import app.ui.UserRow;

import analytics.Analytics;

class AddItemViewHolder extends RecyclerView.ViewHolder implements UserRow.ThumbnailListener, View.OnClickListener {
    private UserRow mParticipantBinding;

    private EcoInfoViewModel mViewModel;

    public AddItemViewHolder(ViewGroup parent, EcoInfoViewModel viewModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add, parent, false));

        mViewModel = viewModel;
        itemView.setOnClickListener(this);
    }

    /**
     * Detaches the previous row first, so a thumbnail finishing for the old user can no longer
     * redraw this itemView. With no view model it returns after that, leaving the old row
     * reference but with no listener.
     */
    void bind(UserRef user) {
        if (mParticipantBinding != null) {
            mParticipantBinding.setListener(null);
        }

        if(mViewModel == null) {
            return;
        }

        mParticipantBinding = mViewModel.ecoRepository.getUserRow(user);
        mParticipantBinding.bindView(itemView);
        mParticipantBinding.setListener(this);

        mViewModel.downloadFile(mParticipantBinding);

    }

    void unbind() {
        if (mParticipantBinding != null) {
            mParticipantBinding.setListener(null);
        }
        mParticipantBinding = null;
    }

    @Override
    public void onThumbnailLoaded(UserRow userRow) {
        // Redraws the whole row, now with the loaded thumbnail, into the current itemView.
        userRow.bindView(itemView);
    }

    @Override
    public void onClick(View view) {

        // A click before any bind, or after unbind, does nothing.
        if(mParticipantBinding == null) {
            return;
        }
        // The participant name is logged only when the view model reports an offline cache.
        if(mViewModel.hasOfflineCache()){
            Analytics.getInstance().logParticipant(mParticipantBinding.getName());
        }
    }
}
