package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Tracks the nested scroll axes accepted for touch and non-touch input.
 */
public class NestedScrollHelper {
    /**
     * Touch and non-touch axes are kept apart, so stopping one input type leaves the other's axes
     * in place.
     */
    public int touchAxes;
    public int nonTouchAxes;
    
    /**
     * Construct a new helper for a specific view.
     * @param view   View the helper is associated with.
     */
    public NestedScrollHelper(ViewGroup view) {

    }


    /**
     * This overload always counts as touch input (type 0).
     */
    public void startNestedScroll(View child, View target, int axes) {
        setAxes(child, target, axes, 0);
    }
    /**
     * Set the scroll axes for the given input type.
     * @param  child   The direct ancestor of the target view.
     * @param  target  The descendant that is initiating the scroll.
     * @param  axes    Bitfield indicating which axes to scroll.
     * @param  type    The type of input triggering the scroll, 1 for non-touch input.
     */
    public void setAxes(View child, View target, int axes,
                      int type) {
        // Any type other than 1 is treated as touch input.
        if (type == 1) {
            nonTouchAxes = axes;
            return;
        }
        touchAxes = axes;
    }

    /**
     * Retrieves the axes currently being scrolled.
     * @return int representing the scrolling axes.
     */
    public int getAxes() {
        // The union of both input types, so an axis reads as active while either type is scrolling
        // it.
        return touchAxes | nonTouchAxes;
    }

    /**
     * Clear the scroll axes for the given input type.
     * @param  target  Descendant view that initiated the scroll.
     * @param  type   The type of input triggering the scroll, 1 for non-touch input.
     */
    public void stopNestedScroll(View target,
                                 int type) {
        if (type == 1) {
            nonTouchAxes = 0;
            return;
        }
        touchAxes = 0;
    }
}
