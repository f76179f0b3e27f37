/*
 * Hosts the favourites list for the screen named in its arguments: it binds its views, wires a
 * RecyclerView with FavouritesAdapter and swipe-to-delete, and observes three LiveData streams
 * from FavouritesViewModel for the list, the unavailable-items dialog and the progress bar.
 * onCreate reads the source tag, onCreateView binds the views, and onActivityCreated, which runs
 * after both, builds the adapter, starts observing and loads the data. onDestroyView detaches the
 * adapter and refresh listener and clears the bindings.
 */
package com.evrinex.vaultmobile.ui.favourites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.ui.MessageDialog;
import app.ui.SwipeDeleteCallback;
import app.ui.Toggleable;

import java.util.List;

public class FavouritesFragment extends Fragment implements Toggleable {
    @BindView(R.id.favourites_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefresh_favourites)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.layout_noFavorites)
    LinearLayout mNoFavoritesLayout;
    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;

    private Unbinder unbinder;
    private FavouritesViewModel viewModel;
    private String sourceFragment;
    private FavouritesAdapter adapter;

    // =========================================================================
    // Public API
    // =========================================================================
    public static FavouritesFragment newInstance(String fromFragment) {
        FavouritesFragment fragment = new FavouritesFragment();
        Bundle args = new Bundle();
        // The same key is read back in onCreate; the value becomes the tag that loadItems switches
        // on.
        args.putString("From fragment", fromFragment);

        fragment.setArguments(args);
        return fragment;
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment and built by the app component's factory, so
        // it and its LiveData values outlive a configuration change.
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(FavouritesViewModel.class);

        // setupRecyclerView must run before observeViewModel, which returns early when no adapter
        // exists yet.
        setupRecyclerView();
        observeViewModel();

        // Only a fresh start loads; after recreation the retained view model re-delivers its last
        // lists to the new observers.
        if (savedInstanceState == null) {
            viewModel.loadItems(sourceFragment);
        }

        getActivity().setTitle(R.string.title_favourites);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Pull-to-refresh reloads the list; the views were bound just above, so the layout is
        // non-null here.
        mRefreshLayout.setOnRefreshListener(this::refresh);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sourceFragment = getArguments().getString("From fragment");
        }
    }

    @Override
    public void onDestroyView() {

        // Detaching the adapter before unbinding drops the RecyclerView's reference to the
        // adapter, which holds this fragment.
        mRecyclerView.setAdapter(null);
        adapter = null;

        mRefreshLayout.setOnRefreshListener(null);

        unbinder.unbind();
        unbinder = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    // =========================================================================
    // LiveData wiring
    // =========================================================================
    private void observeViewModel() {
        if (viewModel == null || adapter == null) {
            return;
        }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next onActivityCreated.
        viewModel.getAvailableItems().observe(getViewLifecycleOwner(), adapter);

        viewModel.getUnavailableItems().observe(getViewLifecycleOwner(), this::showUnavailableDialog);

        viewModel.getLoading().observe(getViewLifecycleOwner(), this::showProgress);
    }

    // =========================================================================
    // UI Setup
    // =========================================================================
    private void setupRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new FavouritesAdapter(this, viewModel);
        mRecyclerView.setAdapter(adapter);

        SwipeDeleteCallback swipeCallback = new SwipeDeleteCallback(adapter, getContext());
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void refresh() {
        // The swipe spinner is hidden at once; loading is shown by mProgressBar through the
        // loading LiveData instead.
        mRefreshLayout.setRefreshing(false);
        viewModel.loadItems(sourceFragment);
    }

    /**
     * Shows the dialog warning the user that some of the favorites are unavailable
     */
    private void showUnavailableDialog(@NonNull List<Object> items) {
        // An empty list, such as the one posted after cleanup, shows nothing, and the tag check
        // keeps a second dialog from stacking on an open one. The number of unavailable favourites
        // fills the message text.
        if (!items.isEmpty() && getActivity().getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) == null) {
            MessageDialog.showFormatted(
                    getContext(),
                    getActivity().getSupportFragmentManager(),
                    R.string.objects_unavailable_dialog_title,
                    R.string.objects_unavailable_dialog_text,
                    new String[]{String.valueOf(items.size())});

            // Deletes the unavailable favourites from local storage right after the dialog is
            // shown.
            viewModel.loadChangeOrders();
        }
    }

    private void showProgress(@NonNull Boolean isVisible) {
        // INVISIBLE keeps the bar's space in the layout, so content does not shift when loading
        // toggles.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        mProgressBar.setVisibility(visibility);
    }
}
