/*
 * Scrolls a ListView by a pixel offset. From API 19 it calls the platform method; older versions
 * re-anchor the first visible row, and a list with no visible row is left unchanged.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public final class ListViewScroller {

    public static void scrollListByPixels(ListView listView, int verticalOffset) {
        if (Build.VERSION.SDK_INT >= 19) {
            listView.scrollListBy(verticalOffset);
        } else {
            int firstVisiblePos = listView.getFirstVisiblePosition();

            if (firstVisiblePos == ListView.INVALID_POSITION) {
                return;
            }

            View firstVisibleChild = listView.getChildAt(0);

            if (firstVisibleChild == null) {
                return;
            }

            int firstVisibleChildTop = firstVisibleChild.getTop();

            // Example: a row top of -10 with an offset of 30 places the row at -40, which moves
            // the content up 30 pixels.
            listView.setSelectionFromTop(firstVisiblePos, firstVisibleChildTop - verticalOffset);
        }
    }
}
