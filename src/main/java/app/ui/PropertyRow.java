/*
 * Pairs one property value with its field definition to render a label and value line into a
 * container. It also exposes the definition's key, label and system flag. The value is reformatted
 * only when the definition's type is datetime.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.ItemType;
import app.docmodel.PropertyValue;
import app.help.IsoDate;

public class PropertyRow {
    private final PropertyValue property;
    private final ItemType definition;

    public PropertyRow(PropertyValue property, ItemType definition) {
        this.property = property;
        this.definition = definition;
    }

    /**
     * The view is inflated without attaching so that the child count is read before this row is
     * added. The first row added to an empty parent hides its divider, and every later row shows
     * one.
     */
    public void addTo(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_one_property, parent, false);

        final TextView idView = (TextView) view.findViewById(R.id.txt_label);
        idView.setText(getLabel());

        final TextView nameView = (TextView) view.findViewById(R.id.txt_value);
        nameView.setText(getDisplayValue());

        final View dividerView = view.findViewById(R.id.divider);
        dividerView.setVisibility(parent.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        parent.addView(view);
    }

    /**
     * Compares case-insensitively, so "TRUE" and "true" both count as flagged.
     */
    public boolean isFlagged() {
        return "true".equals(this.definition.isSys.toLowerCase());
    }

    /**
     * Display name of this property, used as the view label.
     */
    public String getLabel() {
        return this.definition.dispName;
    }

    public String getKey() {
        return this.definition.id;
    }

    @SuppressLint("SimpleDateFormat")
    public String getDisplayValue() {
        // Only datetime definitions, in any case, with a non-empty value are reformatted; every
        // other value, including a null or empty date, is returned as stored.
        final String type = this.definition.typ.toLowerCase();
        if ("datetime".equals(type)) {
            if (this.property.value != null && !this.property.value.isEmpty()) {
                return new IsoDate(this.property.value).formatDateTime();
            }
        }
        return this.property.value;
    }
}
