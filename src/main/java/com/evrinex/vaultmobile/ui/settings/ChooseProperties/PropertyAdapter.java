/*
 * Backs one selectable property list in the choose-properties dialog. setItems and onChanged
 * replace the items and a key-to-checked map together, starting each checkbox at the item's pinned
 * value. After that, checkbox changes, selectAll and deselectAll edit only the map. Drags reorder
 * the items through onMove, which SwipeToDeleteCallback calls, and getCheckedKeys reads the list
 * in its current order, so both checking and reordering change its result. Pressing a row's drag
 * handle passes the row to the ToggleListener, which starts the drag.
 */
package com.evrinex.vaultmobile.ui.settings.ChooseProperties;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.settings.PropertyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder>
        implements SwipeToDeleteCallback.MoveListener, Observer<List<PropertyItem>> {

    public interface ToggleListener {
        void onToggle(RecyclerView.ViewHolder holder, Boolean isFlagSet);
    }

    class PropertyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView dragHandle;

        public PropertyViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.propertyCbx);
            dragHandle = itemView.findViewById(R.id.dragSlider);
        }

        private void onCheckedChanged(final PropertyItem item, CompoundButton button, boolean isChecked) {
            checkedStates.put(item.key, isChecked);
        }

        /**
         * Both listeners are detached before setChecked, so restoring a recycled row's state
         * cannot fire the previous item's listener and overwrite another key's entry in
         * checkedStates.
         */
        public void bind(final PropertyItem item) {
            checkBox.setText(item.label);
            checkBox.setEllipsize(TextUtils.TruncateAt.END);
            checkBox.setTag(item.key);

            checkBox.setOnCheckedChangeListener(null);
            dragHandle.setOnTouchListener(null);
            checkBox.setChecked(checkedStates.get(item.key));

            checkBox.setOnCheckedChangeListener((v, checked)->onCheckedChanged(item, v, checked));
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch( View view,  MotionEvent event) {
                    // Only the initial press starts a drag; returning false leaves the touch for
                    // other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        toggleListener.onToggle(PropertyViewHolder.this, item.isFlagSet());
                    }

                    return false;
                }
            });
        }
    }

    private boolean isChecked(PropertyItem item) {
        return checkedStates.get(item.key);
    }
    
    private static String getKey(PropertyItem item) {
        return item.key;
    }

    public void selectAll() {
        for (final PropertyItem item : items) {
            checkedStates.put(item.key, true);
        }

        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (final PropertyItem item : items) {
            checkedStates.put(item.key, false);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps list order. In [a, b, c] with a and c checked, dragging c to the top gives [c, a, b],
     * so this returns [c, a].
     */
    public List<String> getCheckedKeys() {
        return items.stream()
                .filter(x->isChecked(x))
                .map(x->getKey(x))
                .collect(Collectors.toList());
    }

    private final List<PropertyItem> items = new ArrayList<>();
    /**
     * Keyed by item key, so items that share a key also share one checked state.
     */
    private final Map<String, Boolean> checkedStates = new HashMap<>();
    private final ToggleListener toggleListener;

    public PropertyAdapter(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @NonNull
    @Override
    public PropertyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View propertyView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chooseproperty_item_row, parent, false);

        return new PropertyViewHolder(propertyView);
    }

    @Override
    public void onBindViewHolder(@NonNull PropertyViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<PropertyItem> items) {
        onChanged(items);
    }

    /**
     * Also acts as a LiveData Observer. Clearing both collections first drops every check made
     * before the new data arrived.
     */
    @Override
    public void onChanged(List<PropertyItem> propertyItems) {
        items.clear();
        checkedStates.clear();
        items.addAll(propertyItems);

        for (final PropertyItem item : items) {
            checkedStates.put(item.key, item.pinned);
        }

        notifyDataSetChanged();
    }

    /**
     * Moving one slot at a time keeps the rows in between in their relative order, which matches
     * notifyItemMoved. For example, onMove(0, 2) on [a, b, c] swaps 0 with 1 and then 1 with 2,
     * giving [b, c, a].
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Move the item by swapping it with its neighbours.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }
}
