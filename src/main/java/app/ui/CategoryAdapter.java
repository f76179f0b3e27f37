/*
 * Fills a spinner from a list of Tag objects. The closed spinner shows a row with the tag name and
 * a tinted icon. The open drop-down shows a row with name, description and the same tinted icon.
 * Both row methods read the list held by this adapter, not the superclass's copy.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.Tag;

import java.util.List;

/**
 * Spinner adapter that shows a category name, its description and a coloured icon.
 */
public class CategoryAdapter extends ArrayAdapter<Tag> {
    /**
     * Same list reference the constructor passes to the superclass, so later changes to the
     * caller's list show in count and rows.
     */
    private final List<Tag> items;

    public CategoryAdapter(Context context, int textViewResourceId, List<Tag> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    @Override // android.widget.ArrayAdapter
    public Tag getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a fresh row with no parent.
        View rowLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item_change_cat, null);
        TextView tv_category = rowLayout.findViewById(R.id.tv_category);
        TextView tv_short_desc = rowLayout.findViewById(R.id.tv_short_desc);
        ImageView category_icon = rowLayout.findViewById(R.id.category_icon);
        tv_category.setText(this.items.get(position).name);
        tv_short_desc.setText(this.items.get(position).description);
        // color must be a decimal integer string that setColorFilter reads as packed ARGB; a hex
        // form such as "#FF0000", or null, makes parseInt throw NumberFormatException.
        category_icon.setColorFilter(Integer.parseInt(this.items.get(position).color));
        return rowLayout;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_change_cat, null);
        TextView tv_category = rowLayout.findViewById(R.id.tv_category);
        ImageView category_icon = rowLayout.findViewById(R.id.category_icon);
        tv_category.setText(this.items.get(position).name);
        category_icon.setColorFilter(Integer.parseInt(this.items.get(position).color));
        return rowLayout;
    }
}
