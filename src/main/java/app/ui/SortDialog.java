package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.vaultmobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.docmodel.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for selecting the sort column, the sort order and the structure (list or grid).
 * <p>
 * Displays a list of sortable columns, an ascending/descending button
 * and a structure-grid toggle button.  The dialog is shown as an
 * {@link AlertDialog} in search mode and as a {@link BottomSheetDialog} otherwise.
 */
public class SortDialog {

    /**
     * May be null. showDialog then shows nothing, and onItemClick and onSortClick skip their
     * source calls.
     */
    private final Source source;
    /**
     * Not null-checked. The structure button and its icon read it directly, so it must be non-null
     * before showDialog.
     */
    private final Controller controller;
    private final boolean searchMode;

    /**
     * @param controller provider of the current list or grid mode and toggle actions
     * @param source     provider of sort options and the current sort state;
     *                   without it no dialog is shown
     * @param searchMode {@code true} to display the dialog as an
     *                   {@link AlertDialog}, {@code false} to show it as a
     *                   {@link BottomSheetDialog}
     */
    public SortDialog(Controller controller, Source source, boolean searchMode) {
        this.controller = controller;
        this.source = source;
        this.searchMode = searchMode;
    }

    /**
     * Only the visible rows are restyled here. Rows that scroll in later get their style from
     * getView, which reads getSortIndex again.
     */
    private void onItemClick(AdapterView<?> parent, View view, int i, long j) {
        if (source != null) {
            source.selectSort(i);
        }
        // Every row is reset to the cell style first, so the header style applied to the clicked
        // row afterwards is not overwritten.
        for (int i2 = 0; i2 < parent.getChildCount(); i2++) {
            styleCell(parent.getChildAt(i2));
        }
        styleHeader(view);
    }

    /**
     * The icon follows the order that toggleSortOrder returns, not the previous state, so it stays
     * in step with the source.
     */
    private void onSortClick(ImageButton imageButton, View view) {
        if (source == null) {
            return;
        }
        updateSortIcon(imageButton, source.toggleSortOrder());
    }

    /**
     * The new mode is read back from the controller before the icon changes, and refresh runs
     * last, after the mode has been switched.
     */
    private void onStructureClick(ImageButton imageButton, View view) {
        controller.setListMode(!controller.isListMode());
        updateStructureIcon(imageButton);
        controller.refresh();
    }

    private void updateSortIcon(ImageButton imageButton, boolean isAscending) {
        if (isAscending) {
            imageButton.setImageResource(R.drawable.ic_sort_ascending);
        } else {
            imageButton.setImageResource(R.drawable.ic_sort_descending);
        }
    }

    private void updateStructureIcon(ImageButton imageButton) {
        if (this.controller.isListMode()) {
            imageButton.setImageResource(R.drawable.ic_structure_grid_on);
        } else {
            imageButton.setImageResource(R.drawable.ic_structure_grid_off);
        }
    }

    /**
     * The cast needs the row root to be a TextView. ArrayAdapter with a bare resource id needs
     * that too. getColor with a theme argument needs API 23.
     */
    private void styleCell(View view) {
        view.setBackgroundResource(R.color.cellBackground);
        ((TextView) view).setTextColor(view.getResources().getColor(R.color.primaryText, null));
    }

    private void styleHeader(View view) {
        view.setBackgroundResource(R.color.navBar);
        ((TextView) view).setTextColor(view.getResources().getColor(R.color.cFFFFFF, null));
    }

    /**
     * Builds and shows the sort dialog inside the given context.
     * <p>
     * The dialog inflates a sorting list view, an ascending/descending
     * button and a structure grid toggle button.  The {@link Source#getSortIndex()
     * current sort column} is highlighted when the dialog opens.
     */
    public void showDialog(Context context) {
        // Without a source there is nothing to list or sort, so no dialog is built.
        if (this.source == null) {
            return;
        }
        List<String> sortNames = new ArrayList<>();
        // Names keep the option order, so a row position is the index that selectSort receives and
        // getSortIndex is compared with.
        for (ItemType named : this.source.getSortOptions()) {
            sortNames.add(named.dispName);
        }
        // Every row is styled on bind, recycled rows included, so the highlight always follows the
        // current getSortIndex.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.sorting_list_item, sortNames) {
            @Override // android.widget.ArrayAdapter, android.widget.Adapter
            public View getView(int i, View view, ViewGroup viewGroup) {
                View view2 = super.getView(i, view, viewGroup);
                if (i == SortDialog.this.source.getSortIndex()) {
                    SortDialog.this.styleHeader(view2);
                } else {
                    SortDialog.this.styleCell(view2);
                }
                return view2;
            }
        };
        // Inflated without a parent, so any layout params on the root view are not applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_sorting, null);
        ListView listView = (ListView) inflate.findViewById(R.id.listView_sorting);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view, i, j) -> SortDialog.this.onItemClick(parent, view, i, j));
        listView.setAdapter(adapter);
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.btn_sort);
        // The initial icon comes from isAscending. Later changes come only from toggleSortOrder.
        updateSortIcon(imageButton, this.source.isAscending());
        imageButton.setOnClickListener(view -> SortDialog.this.onSortClick(imageButton, view));
        ImageButton imageButton2 = (ImageButton) inflate.findViewById(R.id.btn_structure);
        updateStructureIcon(imageButton2);
        imageButton2.setOnClickListener(view -> SortDialog.this.onStructureClick(imageButton2, view));
        Dialog dialog;
        if (this.searchMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(inflate.getContext(), R.style.SearchDialogStyle);
            builder.setView(inflate);
            dialog = builder.create();
        } else {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(inflate.getContext());
            bottomSheetDialog.setContentView(inflate);
            // This must come after setContentView. Only then does the content view have the sheet
            // container as its parent, which BottomSheetBehavior.from needs.
            BottomSheetBehavior.from((View) inflate.getParent()).setState(3);
            dialog = bottomSheetDialog;
        }
        // Each call builds a new dialog and keeps no reference, so nothing here dismisses an
        // earlier one.
        dialog.show();
    }

    /**
     * Provides sort metadata and accepts the user's chosen sort column.
     */
    public interface Source {
        /**
         * @return the list of {@link ItemType} entries that can be sorted by
         */
        List<ItemType> getSortOptions();

        /**
         * @return {@code true} if sorting is currently ascending
         */
        boolean isAscending();

        /**
         * Called when the sort order button is clicked.
         *
         * @return {@code true} if the sort order is ascending afterwards
         */
        boolean toggleSortOrder();

        /**
         * @return the zero-based index of the currently selected sort column
         */
        int getSortIndex();

        /**
         * Applies the sort column at the given index.
         *
         * @param sort the index of the desired sort column
         */
        void selectSort(int sort);
    }

    /**
     * Provides layout-mode state and receives toggle actions.
     */
    public interface Controller {
        /**
         * @return {@code true} when the content list is currently in list mode
         */
        boolean isListMode();

        /**
         * Switches between grid and list mode.
         *
         * @param list {@code true} to activate list mode, {@code false} for grid mode
         */
        void setListMode(boolean list);

        /**
         * Called after the mode has been switched.
         */
        void refresh();
    }

}
