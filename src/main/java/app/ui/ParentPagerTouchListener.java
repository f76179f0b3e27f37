package app.ui;

import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * {@link RecyclerView.OnItemTouchListener} to help manage overlapping {@link RecyclerView}
 * and {@link androidx.viewpager.widget.ViewPager} gestures.
 */
public class ParentPagerTouchListener implements RecyclerView.OnItemTouchListener {

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Runs for every intercepted event and asks the nearest ViewPager ancestor not to intercept,
     * so drags stay with the RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Take over handling touch events from the ViewPager for this View
            for (ViewParent ancestor = rv.getParent(); ; ancestor = ancestor.getParent()) {
                if (ancestor instanceof ViewPager) {
                    // ViewPager found, take over touch handling
                    ancestor.requestDisallowInterceptTouchEvent(true);
                    break;
                } else if (ancestor == null) {
                    // Reached the top, nothing to do
                    break;
                }
            }
        // false, so the RecyclerView itself still handles the event.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }
}
