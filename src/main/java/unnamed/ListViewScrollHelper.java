package unnamed;

import android.widget.ListView;

import androidx.core.widget.AutoScrollHelper;

/**
 * Scroll helper for a ListView that never allows overscroll.
 */
public class ListViewScrollHelper extends AutoScrollHelper {
    public final ListView x;

    public ListViewScrollHelper(ListView x) {
        super(x);
        this.x = x;
    }

    @Override
    public void scrollTargetBy(int direction, int pixels) {
        // The direction is ignored here. The sign of pixels decides which way the list moves.
        ListViewScroller.scrollListByPixels(x, pixels);
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        final ListView listView = this.x;
        final int listItemCount = listView.getCount();
        if (listItemCount == 0) {
            // Quick test for early exit
            return false;
        }

        // The child count is the number of visible rows, so first plus count is one past the last
        // visible row. For example, first 10 with 5 rows gives 15, and in a 20-item list more rows
        // remain below.
        final int listItemsVisibleCount = listView.getChildCount();
        final int currentFirstVisiblePos = listView.getFirstVisiblePosition();
        final int currentLastVisiblePos = currentFirstVisiblePos + listItemsVisibleCount;
        // A direction of 0 always returns false.
        if (direction > 0) {
            // check if scrolling down
            if (currentLastVisiblePos < listItemCount ||
                    (listView.getChildAt(listItemsVisibleCount - 1).getBottom() > listView.getHeight())) {
                /*
                 * Either there exist list items beneath the visible views
                 * or there exist pixels beneath the last visible list item
                 */
                return true;
            }
        } else if (direction < 0) {
            // check if scrolling up
            if (currentFirstVisiblePos > 0 || listView.getChildAt(0).getTop() < 0) {
                /*
                 * Either there exist list items above the visible views
                 * or there exist pixels above the first visible list item
                 */
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        return false;
    }
}
