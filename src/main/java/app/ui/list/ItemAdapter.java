/*
 * Displays a list of search suggestions as RecyclerView rows, each showing the suggestion body and
 * a shared tinted action icon. Row and icon taps travel from ItemHolder's position-based
 * ClickListener through the adapter, which looks the item up and forwards it to
 * ItemActionListener. Display settings (selectable, text colour, icon tint) live on the adapter,
 * and their setters redraw all rows only when the value actually changes. An optional BindListener
 * gets the final say on each bound row.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.graphics.drawable.DrawableCompat;
import app.ids.ColorIds;
import app.ids.IdBlockOne;
import app.ids.IdBlockThree;
import app.ids.LayoutBlock;
import app.res.ResourceUtils;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BindListener clickListener;
    private Context context;
    /**
     * One drawable, loaded and tinted once in the constructor, is set on every created row's
     * action button, so all rows share the same instance and tint.
     */
    private Drawable icon;
    private ItemActionListener actionListener;
    private List<? extends SearchSuggestion> items = new ArrayList<>();
    private int textSize;
    private boolean selectable = false;
    /**
     * textColor and iconTint use -1 to mean no override; onBindViewHolder then leaves the view's
     * own colour as it is.
     */
    private int textColor = -1;
    private int iconTint = -1;

    public ItemAdapter(Context context, int textSize, ItemActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.textSize = textSize;
        this.icon = ResourceUtils.getDrawable(context, IdBlockThree.firstDimenId);
        DrawableCompat.setTint(this.icon, ResourceUtils.getColor(this.context, ColorIds.tint));
    }

    public List<? extends SearchSuggestion> getItems() {
        return items;
    }

    /**
     * Reverses the stored list in place, so the list last passed to setItems is itself reordered,
     * then redraws all rows.
     */
    public void reverseItems() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    public void setBindListener(BindListener listener) {
        this.clickListener = listener;
    }

    public void setIconTint(int color) {
        boolean update = iconTint != color;
        iconTint = color;
        if (update) {
            notifyDataSetChanged();
        }
    }

    public void setSelectable(boolean selectable) {
        boolean update = this.selectable != selectable;
        this.selectable = selectable;
        if (update) {
            notifyDataSetChanged();
        }
    }

    public void setTextColor(int color) {
        boolean update = textColor != color;
        textColor = color;
        if (update) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<? extends SearchSuggestion> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems allows, counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;

        // Both branches are needed because holders are recycled: a row bound while unselectable
        // must be re-enabled when rebound. INVISIBLE hides the button but keeps its layout space.
        if (!selectable) {
            itemHolder.actionButton.setEnabled(false);
            itemHolder.actionButton.setVisibility(View.INVISIBLE);
        }
        else {
            itemHolder.actionButton.setEnabled(true);
            itemHolder.actionButton.setVisibility(View.VISIBLE);
        }

        SearchSuggestion item = items.get(position);
        itemHolder.titleView.setText(item.getBody());

        if (textColor != -1) {
            itemHolder.titleView.setTextColor(textColor);
        }

        if (iconTint != -1) {
            ResourceUtils.tintImage(itemHolder.actionButton, iconTint);
        }

        // Called after the defaults so the listener can override text, colour or the thumbnail for
        // this position.
        if (clickListener != null) {
            clickListener.onBind(itemHolder.itemView, itemHolder.thumbnailView, itemHolder.titleView, item, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener reads items at click time, so it resolves the holder's current adapter
        // position against whatever list is set then.
        ItemHolder holder = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutBlock.itemLayout, parent, false), new ItemHolder.ClickListener() {
            @Override
            public void onActionClick(int position) {
                if (actionListener != null) {
                    actionListener.onActionClick(items.get(position));
                }
            }

            @Override
            public void onRowClick(int position) {
                if (actionListener != null) {
                    actionListener.onItemClick(items.get(position));
                }
            }
        });

        holder.actionButton.setImageDrawable(icon);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textSize is taken in raw pixels.
        holder.titleView.setTextSize(0, textSize);
        return holder;
    }

    public interface BindListener {
        void onBind(View itemView, ImageView thumbnailView, TextView titleView, SearchSuggestion item, int position);
    }

    public interface ItemActionListener {
        void onActionClick(SearchSuggestion item);

        void onItemClick(SearchSuggestion item);
    }

    /**
     * Finds the title, thumbnail and action views once and converts taps into adapter-position
     * callbacks on the given ClickListener.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView actionButton;

        private ClickListener clickListener;

        public TextView titleView;

        public ImageView thumbnailView;

        public ItemHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            titleView = (TextView) itemView.findViewById(IdBlockOne.titleView);
            thumbnailView = (ImageView) itemView.findViewById(IdBlockOne.thumbnailView);

            actionButton = (ImageView) itemView.findViewById(IdBlockOne.actionButton);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION occurs while the row is being removed or its data is pending
                    // layout; such clicks are dropped rather than indexing the list.
                    if (clickListener != null && position != RecyclerView.NO_POSITION) {
                        clickListener.onActionClick(getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (clickListener != null && position != RecyclerView.NO_POSITION) {
                        clickListener.onRowClick(position);
                    }
                }
            });
        }

        public interface ClickListener {
            void onActionClick(int i);

            void onRowClick(int i);
        }
    }
}
