/*
 * A ListView that cannot scroll, because it consumes every move event while still letting taps
 * reach the list. On down it records the row under the finger. On up it passes the event on only
 * if the finger lifts over that same row; otherwise it clears the pressed state and consumes the
 * event, so no click fires.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

    /**
     * Row under the last down event, or INVALID_POSITION if it landed outside any row; it is read
     * again on up.
     */
    public int mPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getActionMasked()&MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            mPosition = pointToPosition((int)event.getX(), (int)event.getY());
            return super.dispatchTouchEvent(event);
        }
        // Swallow move events so the list cannot scroll
        if (action == MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {

            int newPos = pointToPosition((int)event.getX(), (int)event.getY());

            // For example, a touch that goes down on row 3 and lifts on row 5 is consumed here, so
            // neither row gets a click.
            if (newPos != mPosition) {
                setPressed(false);
                invalidate();
                return true;
            } else {
                return super.dispatchTouchEvent(event);
            }

        }

        return super.dispatchTouchEvent(event);
    }
}
