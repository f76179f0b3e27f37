/*
 * Feeds the favourites list: it observes the view model's available items, keeps its own copy, and
 * shows either the list or the fragment's empty layout. Each item's class selects a view type,
 * which picks one of four holder classes. A swipe hands the position to the view model for
 * removal, and the re-posted LiveData list comes back through onChanged.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import categories.CategoryRef;

import app.ui.SwipeDeleteCallback;

import app.folder.FavoriteFolder;

import java.util.ArrayList;
import java.util.List;

import points.PointRef;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouriteViewHolder>
        implements SwipeDeleteCallback.SwipeListener, Observer<List<Object>> {

    /**
     * Own copy of the last posted list, in the same order, so its positions are the ones
     * removeItem expects.
     */
    private final List<Object> items;
    private FavouritesFragment fragment;
    private FavouritesViewModel viewModel;

    public FavouritesAdapter(FavouritesFragment fragment, FavouritesViewModel viewModel) {
        items = new ArrayList<>();
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    /**
     * Toggles the fragment's bound views directly; it is registered with the view lifecycle owner,
     * so it runs only while they are bound. notifyDataSetChanged then redraws every row.
     */
    @Override
    public void onChanged(List<Object> s) {
        items.clear();

        if (s.isEmpty()) {
            fragment.mRecyclerView.setVisibility(View.GONE);
            fragment.mNoFavoritesLayout.setVisibility(View.VISIBLE);
        }
        else {
            fragment.mRecyclerView.setVisibility(View.VISIBLE);
            fragment.mNoFavoritesLayout.setVisibility(View.GONE);
        }

        items.addAll(s);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * CategoryRef maps to 1, FavoriteFolder to 0, PointRef to 2, and anything else to 3, which
     * onCreateViewHolder turns into a ChangeOrderHolder that casts its item to ItemRef.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        if (item instanceof CategoryRef) {
            return 1;
        }
        else if (item instanceof FavoriteFolder) {
            return 0;
        }
        else if (item instanceof PointRef) {
            return 2;
        }
        else {
            return 3;
        }
    }

    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FavouriteViewHolder vh;

        switch (viewType) {
            case 0:{
                vh = new FolderViewHolder(parent, viewModel);
                break;
            }
            case 1:{
                vh = new FileViewHolder(parent, viewModel);
                break;
            }
            case 2:{
                vh = new ItemViewHolder(parent, viewModel);
                break;
            }
            case 3:{
                vh = new ChangeOrderHolder(parent, viewModel);
                break;
            }
            // Reached only if getItemViewType returns a value outside 0 to 3.
            default:
                throw new IllegalArgumentException();
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * The row is not removed here; the view model edits its list and re-posts it, and that update
     * arrives through onChanged.
     */
    @Override
    public void onSwiped(int position) {
        viewModel.removeItem(position);
    }
}
