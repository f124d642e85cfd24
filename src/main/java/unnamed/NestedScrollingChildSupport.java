/*
 * The owning view starts a gesture with startNestedScroll. This walks up the ancestors and records
 * the first parent that accepts, and later pre-scroll, scroll and fling calls go only to that
 * recorded parent. stopNestedScroll notifies the parent and clears the record, so a new gesture
 * must call start again. If start is skipped, every dispatch finds no parent and returns false. A
 * single lazily created two-int array is reused as scratch space by the pre-scroll and scroll
 * paths.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

/**
 * Child-side helper for nested scrolling. It keeps one parent per scroll type (0 touch, 1
 * non-touch) and forwards calls through ViewParentCompat. Every dispatch returns false while
 * disabled or when there is no parent for that type.
 */
public class NestedScrollingChildSupport {
    public ViewParent nestedScrollingParentTouch;
    public ViewParent nestedScrollingParentNonTouch;
    /**
     * Defaults to false, so every dispatch and start returns false until
     * setNestedScrollingEnabled(true) is called.
     */
    public boolean nestedScrollingEnabled;
    public final View view;

    public NestedScrollingChildSupport(View view) {
        this.view = view;
    }

    /**
     * Flings always go to the touch parent (type 0), even if only a non-touch parent was recorded.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParentForType(0);
            return parent != null ? ViewParentCompat.onNestedFling(parent, this.view, velocityX, velocityY, consumed) : false;
        } else {
            return false;
        }
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParentForType(0);
            return parent != null ? ViewParentCompat.onNestedPreFling(parent, this.view, velocityX, velocityY) : false;
        } else {
            return false;
        }
    }

    /**
     * Shortcut for a touch-type pre-scroll.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, 0);
    }

    /**
     * Asks the parent to consume part of the motion before the view scrolls itself, and returns
     * true if the parent consumed anything on either axis. offsetInWindow ends up holding how far
     * the view moved in the window during the parent's handling. For example, if the view's window
     * y is 300 before the call and 260 after it, offsetInWindow[1] becomes -40. If dx and dy are
     * both zero, the parent is not called, the offset is zeroed and false is returned.
     */
    public boolean dispatchNestedPreScrollForType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParentForType(type);
            if (parent == null) {
                return false;
            } else {
                boolean result = false;
                if (dx != 0 || dy != 0) {
                    int startX = 0;
                    int startY = 0;
                    if (offsetInWindow != null) {
                        this.view.getLocationInWindow(offsetInWindow);
                        startX = offsetInWindow[0];
                        startY = offsetInWindow[1];
                    }

                    // When the caller passes no array, the shared scratch array is used so the
                    // result can still be computed. Its contents are overwritten by the next call.
                    if (consumed == null) {
                        consumed = this.getTempNestedScrollConsumed();
                    }

                    consumed[0] = 0;
                    consumed[1] = 0;
                    ViewParentCompat.onNestedPreScroll(parent, this.view, dx, dy, consumed, type);
                    if (offsetInWindow != null) {
                        this.view.getLocationInWindow(offsetInWindow);
                        offsetInWindow[0] -= startX;
                        offsetInWindow[1] -= startY;
                    }

                    result = consumed[0] != 0 || consumed[1] != 0;
                } else if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }

                return result;
            }
        } else {
            return false;
        }
    }

    /**
     * Types other than 0 and 1 are ignored, so nothing is stored for them.
     */
    public final void setNestedScrollingParentForType(int type, ViewParent parent) {
        switch(type) {
            case 0:
                this.nestedScrollingParentTouch = parent;
                break;
            case 1:
                this.nestedScrollingParentNonTouch = parent;
        }

    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    /**
     * Same as dispatchNestedScroll but for an explicit scroll type, with no offsets array.
     */
    public boolean dispatchNestedScrollForType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, null);
    }

    /**
     * The offsets array is handed to the parent as its consumed output, and the boolean result is
     * dropped.
     */
    public void dispatchNestedScrollWithOffsets(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] offsets) {
        this.dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, offsets);
    }

    /**
     * Returns true whenever a parent exists and any of the four deltas is non-zero, whatever the
     * parent does with them. offsetInWindow is measured before and after in the same way as in the
     * pre-scroll path.
     */
    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] offsets) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParentForType(type);
            if (parent == null) {
                return false;
            } else {
                if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                    int startX = 0;
                    int startY = 0;
                    if (offsetInWindow != null) {
                        this.view.getLocationInWindow(offsetInWindow);
                        startX = offsetInWindow[0];
                        startY = offsetInWindow[1];
                    }

                    // Only the scratch array is zeroed here. An array supplied by the caller is
                    // passed to the parent unchanged.
                    if (offsets == null) {
                        offsets = this.getTempNestedScrollConsumed();
                        offsets[0] = 0;
                        offsets[1] = 0;
                    }

                    ViewParentCompat.onNestedScroll(parent, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, offsets);
                    if (offsetInWindow != null) {
                        this.view.getLocationInWindow(offsetInWindow);
                        offsetInWindow[0] -= startX;
                        offsetInWindow[1] -= startY;
                    }

                    return true;
                } else {
                    if (offsetInWindow != null) {
                        offsetInWindow[0] = 0;
                        offsetInWindow[1] = 0;
                    }

                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public final ViewParent getNestedScrollingParentForType(int type) {
        switch(type) {
            case 0:
                return this.nestedScrollingParentTouch;
            case 1:
                return this.nestedScrollingParentNonTouch;
            default:
                return null;
        }
    }

    public boolean hasNestedScrollingParent() {
        return this.hasNestedScrollingParentForType(0);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        return this.getNestedScrollingParentForType(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingEnabled;
    }

    /**
     * If scrolling is currently enabled, the view's nested scroll is stopped first, even when
     * enabled is true again.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (this.nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(this.view);
        }

        this.nestedScrollingEnabled = enabled;
    }

    /**
     * Created on first use by getTempNestedScrollConsumed and then shared by every later dispatch.
     */
    public int[] tempNestedScrollConsumed;

    public boolean startNestedScroll(int axes) {
        return this.startNestedScrollInternal(axes, 0);
    }

    public void stopNestedScroll() {
        this.stopNestedScrollForType(0);
    }

    /**
     * Does nothing when no parent is recorded for the type, so a second stop is a no-op.
     */
    public void stopNestedScrollForType(int type) {
        ViewParent parent = this.getNestedScrollingParentForType(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, this.view, type);
            this.setNestedScrollingParentForType(type, null);
        }

    }

    public final int[] getTempNestedScrollConsumed() {
        if (this.tempNestedScrollConsumed == null) {
            this.tempNestedScrollConsumed = new int[2];
        }

        return this.tempNestedScrollConsumed;
    }

    /**
     * Returns true at once if a parent is already recorded for the type, without asking again.
     * Otherwise it climbs the ancestors: the target is always this view, while child is the
     * ancestor directly below the parent being asked. For example, with view inside A inside B, A
     * is asked with child=view; if A declines, B is asked with child=A. A parent that is not a
     * View never becomes child. Reaching the top without a taker returns false.
     */
    public boolean startNestedScrollInternal(int axes, int type) {
        if (hasNestedScrollingParentForType(type)) {
            return true;
        } else {
            if (this.isNestedScrollingEnabled()) {
                ViewParent parent = this.view.getParent();
                View child = this.view;

                // This outer loop always ends on its first pass, because the inner loop either
                // returns true or runs out of parents and falls through to return false.
                while (true) {
                    while (parent != null) {
                        if (ViewParentCompat.onStartNestedScroll(parent, child, this.view, axes, type)) {
                            this.setNestedScrollingParentForType(type, parent);
                            ViewParentCompat.onNestedScrollAccepted(parent, child, this.view, axes, type);
                            return true;
                        }

                        if (parent instanceof View) {
                            child = (View) parent;
                        }

                        parent = parent.getParent();
                    }

                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
