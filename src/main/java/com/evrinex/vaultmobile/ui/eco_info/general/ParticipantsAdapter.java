/*
 * Feeds the participant strip of the general tab. It observes the view model's participant list
 * and keeps its own copy, which drives the item count and the binding. Each holder is created with
 * the shared view model and bound to one UserRef. When RecyclerView recycles a holder, the adapter
 * unbinds it, so thumbnail callbacks stop reaching that view.
 */
package com.evrinex.vaultmobile.ui.eco_info.general;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;

import app.docmodel.UserRef;

import java.util.ArrayList;
import java.util.List;

class ParticipantsAdapter extends RecyclerView.Adapter<AddItemViewHolder> implements Observer<List<UserRef>> {

    private EcoInfoViewModel mViewModel;
    /**
     * Owned copy, so later changes to the observed list don't alter what the adapter reports until
     * the next onChanged.
     */
    private final List<UserRef> mParticipants = new ArrayList<>();

    public ParticipantsAdapter(EcoInfoViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(AddItemViewHolder holder, int position) {
        UserRef user = mParticipants.get(position);
        holder.bind(user);
    }

    @Override
    public void onChanged(List<UserRef> users) {
        // A null list leaves the adapter empty. The full dataset refresh rebinds every visible
        // row.
        mParticipants.clear();
        if (users != null) {
            mParticipants.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public AddItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddItemViewHolder(parent, mViewModel);
    }

    @Override
    public void onViewRecycled(AddItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the holder's row listener so a pending thumbnail doesn't redraw a reused view.
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return mParticipants.size();
    }
}
