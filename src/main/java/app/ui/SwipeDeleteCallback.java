/*
 * Lets the user swipe RecyclerView rows left or right but not drag them. While a row slides, a
 * coloured strip and a delete icon are drawn in the uncovered space. When a swipe completes, the
 * row's adapter position goes to the SwipeListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

/**
 * Swipe callback that draws a delete icon on a coloured background and reports swiped positions.
 */
public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final Drawable deleteIcon;
    private final ColorDrawable background;
    private final SwipeListener listener;

    public interface SwipeListener {
        void onSwiped(int pos);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false keeps rows from being reordered; drag is already off through the 0
        // passed to super.
        return false;
    }

    public SwipeDeleteCallback(SwipeListener listener, Context context) {
        // 12 is ItemTouchHelper.LEFT (4) plus RIGHT (8), so swipes work both ways.
        super(0, 12);
        this.listener = listener;
        this.deleteIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_menu_delete);
        this.background = new ColorDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.category_4382678));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        this.listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // The gap above the icon is reused as the side inset. For a row 100 high and an icon 24
        // high, the margin is (100-24)/2 = 38. The icon then spans top+38 to top+62.
        int iconMargin = (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + ((itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2);
        int iconBottom = this.deleteIcon.getIntrinsicHeight() + iconTop;
        if (dX > 0.0f) {
            this.deleteIcon.setBounds(itemView.getLeft() + iconMargin, iconTop, itemView.getLeft() + this.deleteIcon.getIntrinsicWidth() + iconMargin, iconBottom);
            // For a right swipe the strip runs from the row's left edge to dX+20 past it, so it
            // reaches 20px beyond the uncovered area.
            this.background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
        } else if (dX < 0.0f) {
            // For a left swipe the icon and strip mirror the right-swipe case, measured from the
            // row's right edge.
            this.deleteIcon.setBounds((itemView.getRight() - iconMargin) - this.deleteIcon.getIntrinsicWidth(), iconTop, itemView.getRight() - iconMargin, iconBottom);
            this.background.setBounds(itemView.getRight() + ((int) dX) + (-20), itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else {
            this.background.setBounds(0, 0, 0, 0);
        }
        // The background is drawn first so the icon is painted on top of it.
        this.background.draw(c);
        this.deleteIcon.draw(c);
    }
}
