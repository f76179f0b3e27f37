/*
 * Shows a dialog where the user picks and reorders the properties shown for one of four groups,
 * chosen by the integer passed as "ForWhat": 11 is file, 22 other, 33 item and 44 change order.
 * onCreateDialog reads that code, binds the layout views, builds two PropertyAdapter lists and
 * asks the activity-scoped QrPropertiesViewModel to load the matching group. Each LiveData update
 * runs updateLists, which splits the items by isFlagSet into a system list and a user list.
 * Pressing a row's drag handle calls back into onToggle, which starts a drag in the helper for
 * that list. OK saves the checked keys of both lists, refetches the group and tells a target
 * fragment that implements RefreshListener.
 */
package com.evrinex.vaultmobile.ui.settings.ChooseProperties;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.settings.PropertyItem;
import com.evrinex.vaultmobile.ui.settings.QrPropertiesViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves as the ToggleListener of both adapters, so a press on any row's drag handle comes back
 * here to pick the right ItemTouchHelper.
 */
public class ChoosePropertiesDialog extends DialogFragment implements PropertyAdapter.ToggleListener {
    /**
     * Implemented by the target fragment so it can redraw after OK; a target fragment that does
     * not implement it gets no callback.
     */
    public interface RefreshListener {
        void onPropertiesChanged();
    }

    /**
     * Group code from the "ForWhat" argument. Any value other than 11, 22, 33 or 44 still builds
     * the dialog but loads and saves nothing.
     */
    private int forWhat;
    /**
     * Obtained through ViewModelProviders.of(getActivity()), so this instance is shared with other
     * fragments of the same activity.
     */
    private QrPropertiesViewModel viewModel;
    @BindView(R.id.tv_user_properties)
    TextView mUserPropsTitle;

    @BindView(R.id.tv_system_properties)
    TextView mSystemPropsTitle;

    @BindView(R.id.layout_user)
    RecyclerView mUserPropsRecycleView;
    /**
     * Holds the rows whose isFlagSet is false; userTouchHelper drags rows only inside this list.
     */
    PropertyAdapter userAdapter;
    private ItemTouchHelper userTouchHelper;

    @BindView(R.id.layout_system)
    RecyclerView mSystemPropsRecycleView;
    /**
     * Holds the rows whose isFlagSet is true.
     */
    PropertyAdapter systemAdapter;
    private ItemTouchHelper systemTouchHelper;

    /**
     * Runs on the OK button. The saved list is the system list's checked keys followed by the user
     * list's, each in its current on-screen order after any drags, with unchecked keys left out.
     * For example, system rows a (checked) and b (unchecked) plus user row c (checked) save [a,
     * c].
     */
    private void onConfirm(DialogInterface dialog, int buttonId) {
        switch (forWhat) {
            case 11:
                viewModel.saveFileProperties(
                        Stream.concat(systemAdapter.getCheckedKeys().stream(), userAdapter.getCheckedKeys().stream())
                                .collect(Collectors.toList())
                );
                // Fetches the group right after saving it; every group below uses the same
                // save-then-fetch order.
                viewModel.fetchFileProperties();
                break;
            case 22:
                viewModel.saveOtherProperties(
                        Stream.concat(systemAdapter.getCheckedKeys().stream(), userAdapter.getCheckedKeys().stream())
                                .collect(Collectors.toList())
                );
                viewModel.fetchOtherProperties();
                break;
            case 33:
                viewModel.saveItemProperties(
                        Stream.concat(systemAdapter.getCheckedKeys().stream(), userAdapter.getCheckedKeys().stream())
                                .collect(Collectors.toList())
                );
                viewModel.fetchItemProperties();
                break;
            case 44:
                viewModel.saveChangeOrderProperties(
                        Stream.concat(systemAdapter.getCheckedKeys().stream(), userAdapter.getCheckedKeys().stream())
                                .collect(Collectors.toList())
                );
                viewModel.fetchChangeOrderProperties();
                break;
        }
        // send event to fragment to refresh ui
        Fragment fragment = getTargetFragment();
        if (fragment instanceof RefreshListener) {
            ((RefreshListener)fragment).onPropertiesChanged();
        }
    }

    /**
     * Builds each list's adapter and its ItemTouchHelper. Each helper wraps a
     * SwipeToDeleteCallback whose MoveListener is the same adapter, so drags reorder that
     * adapter's own items. Must run after ButterKnife.bind; if the RecyclerViews were not bound it
     * returns early and leaves the adapters null.
     */
    private void setupRecyclerViews() {
        if (mUserPropsRecycleView == null || mSystemPropsRecycleView == null) {
            return;
        }

        userAdapter = new PropertyAdapter(this);

        userTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(userAdapter, getContext()));
        userTouchHelper.attachToRecyclerView(mUserPropsRecycleView);

        mUserPropsRecycleView.setAdapter(userAdapter);

        systemAdapter = new PropertyAdapter(this);

        systemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(systemAdapter, getContext()));
        systemTouchHelper.attachToRecyclerView(mSystemPropsRecycleView);

        mSystemPropsRecycleView.setAdapter(systemAdapter);
    }

    /**
     * Sets the caller as target fragment so it receives onPropertiesChanged after OK. reqCode is
     * only stored as the target request code.
     */
    public static void showFromFragment(Fragment parentFragment, int reqCode, int forWhat) {
        ChoosePropertiesDialog dialog = new ChoosePropertiesDialog();
        dialog.setTargetFragment(parentFragment, reqCode);

        Bundle args = new Bundle();
        args.putInt("ForWhat", forWhat);
        dialog.setArguments(args);

        dialog.show(parentFragment.getParentFragmentManager(), "ChoosePropertiesDialog");
    }

    /**
     * Opens the dialog without a target fragment, so confirming saves the selection but calls no
     * RefreshListener.
     */
    public static void showFromManager(FragmentManager manager, int forWhat) {
        ChoosePropertiesDialog dialog = new ChoosePropertiesDialog();

        Bundle args = new Bundle();
        args.putInt("ForWhat", forWhat);
        dialog.setArguments(args);

        dialog.show(manager, "ChoosePropertiesDialog");
    }

    /**
     * Hides a section's title and list together when it has no rows, so an empty section leaves no
     * bare heading.
     */
    private void updateVisibility(int userSize, int sisSize) {
        if (userSize == 0) {
            mUserPropsTitle.setVisibility(View.GONE);
            mUserPropsRecycleView.setVisibility(View.GONE);
        }
        else {
            mUserPropsTitle.setVisibility(View.VISIBLE);
            mUserPropsRecycleView.setVisibility(View.VISIBLE);
        }

        if (sisSize == 0) {
            mSystemPropsTitle.setVisibility(View.GONE);
            mSystemPropsRecycleView.setVisibility(View.GONE);
        }
        else {
            mSystemPropsTitle.setVisibility(View.VISIBLE);
            mSystemPropsRecycleView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs on each LiveData emission. Rebuilding both adapters through setItems resets every
     * checkbox to the item's pinned value and drops any unsaved checks or reorders.
     */
    private void updateLists(List<PropertyItem> items) {
        List<PropertyItem> sisList = new ArrayList<>();
        List<PropertyItem> userList = new ArrayList<>();

        for (PropertyItem item : items) {
            if (item.isFlagSet()) {
                sisList.add(item);
            }
            else {
                userList.add(item);
            }
        }

        userAdapter.setItems(userList);
        systemAdapter.setItems(sisList);

        updateVisibility(userList.size(), sisList.size());
    }

    /**
     * Checks every row in both lists; nothing is stored until OK.
     */
    @OnClick(R.id.btn_showAll)
    public void showAllProps(ImageButton button) {
        userAdapter.selectAll();
        systemAdapter.selectAll();
    }

    /**
     * Unchecks every row in both lists; pressing OK afterwards saves an empty list.
     */
    @OnClick(R.id.btn_hideAll)
    public void hideAllProps(ImageButton button) {
        userAdapter.deselectAll();
        systemAdapter.deselectAll();
    }

    /**
     * isFlagSet tells which list the pressed row belongs to, so the drag starts in the
     * ItemTouchHelper attached to that RecyclerView and a row cannot be dragged across lists.
     */
    @Override
    public void onToggle(RecyclerView.ViewHolder holder, Boolean isFlagSet) {
        ItemTouchHelper touchHelper = isFlagSet
                ? systemTouchHelper
                : userTouchHelper;

        touchHelper.startDrag(holder);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            forWhat = getArguments().getInt("ForWhat");
        }

        // Inflated with a null parent because setView hands the view to the AlertDialog, which
        // supplies its container.
        @SuppressLint("InflateParams")
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_properties, null);

        ButterKnife.bind(this, view);

        setupRecyclerViews();

        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(QrPropertiesViewModel.class);

        if (forWhat == 11) {
            viewModel.loadFileProperties();
            viewModel.getFileProperties().observe(this, this::updateLists);
        }
        else if (forWhat == 22) {
            viewModel.loadOtherProperties();
            viewModel.getOtherProperties().observe(this, this::updateLists);
        }
        else if(forWhat == 33) {
            viewModel.loadItemProperties();
            viewModel.getItemProperties().observe( this, this::updateLists);
        }
        else if(forWhat == 44) {
            viewModel.loadChangeOrderProperties();
            viewModel.getChangeOrderProperties().observe( this, this::updateLists);
        }

        // Cancel has no listener, so it only dismisses the dialog and saves nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SelectPropertiesDialogStyle)
                .setView(view)
                .setPositiveButton(getString(R.string.btn_ok), this::onConfirm)
                .setNegativeButton(getString(R.string.btn_cancel), null);

        Dialog dialog = builder.create();
        // Anchors the dialog to the end edge of the screen whenever a window is available.
        if(dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.END);
        }
        
        return dialog;
    }
}
