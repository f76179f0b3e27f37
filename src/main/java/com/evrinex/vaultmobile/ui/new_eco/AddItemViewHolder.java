/*
 * Shows the trailing add cell of an attachment row and, when tapped, opens a picker dialog chosen
 * by the row's kind. The kind arrives through bind as the Integer that the adapter appends. The
 * fragment is passed as the dialog's host and as the listener that later receives the pick.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.browser.SelectFileDialogFragment;
import com.evrinex.vaultmobile.ui.items.SelectItemDialogFragment;

class AddItemViewHolder extends BaseViewHolder {

    private NewChangeOrderFragment fragment;
    private int viewType = -1;

    public AddItemViewHolder(ViewGroup parent, NewChangeOrderFragment fragment) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add, parent, false));
        this.fragment = fragment;
    }

    @Override
    void bind(Object obj) {
        // The adapter binds the Integer it appended as the last list entry.
        viewType = (Integer)obj;
    }

    @Override
    void onAddClicked() {
        // viewType also serves as the field id that the dialog returns to onFileSelected or
        // onSelected; any other value, including the initial -1, opens nothing.
        switch (viewType) {
            case 0:
            case 2:
                SelectFileDialogFragment.show(fragment.getParentFragmentManager(), fragment, viewType);
                break;
            case 1:
                SelectItemDialogFragment.show(fragment.getParentFragmentManager(), fragment, viewType);
                break;
        }
    }
}
