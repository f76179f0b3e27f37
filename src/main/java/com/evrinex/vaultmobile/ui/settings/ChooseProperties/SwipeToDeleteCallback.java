/*
 * Supplies the ItemTouchHelper rules for one property list: rows can be dragged up or down but not
 * swiped. Long-press drag is off, so a drag starts only when code calls startDrag. Each drag step
 * reports the old and new adapter positions to a MoveListener, which reorders its data.
 * onChildDraw paints a colored background and a delete icon beside a row that is shifted sideways,
 * sized from the horizontal offset.
 */
package com.evrinex.vaultmobile.ui.settings.ChooseProperties;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    // provide swipe and drag functionality
    public interface MoveListener {
        void onMove(int fromPosition, int toPosition);
    }

    private final MoveListener moveListener;

    private final Drawable deleteIcon;
    private final ColorDrawable background;

    public SwipeToDeleteCallback(MoveListener moveListener, Context context) {
        // These swipe directions go to SimpleCallback, but getMovementFlags below replaces the
        // flags that are actually used.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.moveListener = moveListener;

        this.deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_menu_delete);
        final int red = ContextCompat.getColor(context, R.color.category_4382678);
        this.background = new ColorDrawable(red);
    }


    /**
     * The empty override means the base Callback's selection-change handling never runs.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // nothing to do
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Allows vertical drags only; zero swipe flags turn swiping off.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // The base call positions the row for this offset; the background and icon are then
        // painted on the same canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        final View itemView = viewHolder.itemView;
        final int backgroundCornerOffset = 20; //so background is behind the rounded corners of itemView

        // Centers the icon vertically. For an 80 px row and a 24 px icon the margin is 28, so the
        // icon spans top+28 to top+52 and sits 28 px in from the uncovered edge.
        final int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        final int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        final int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        final int iconLeft;
        final int iconRight;

        if (dX > 0) { // Swiping to the right
            iconLeft = itemView.getLeft() + iconMargin;
            iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The background runs from the row's left edge to dX plus the corner offset; for
            // example, dX 100 covers the first 120 px.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // Mirrors the right-swipe case: dX -100 covers the last 120 px of the row.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            // Empty bounds make the background draw nothing when the row has no horizontal offset.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        moveListener.onMove(fromPosition, toPosition);

        return true;
    }

    /**
     * Never called: getMovementFlags gives no swipe directions.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
