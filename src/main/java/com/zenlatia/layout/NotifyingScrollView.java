/*
 * A ScrollView that reports each scroll change to one optional listener. The base class handles
 * the change first, then the listener gets this view as the source with the new and old offsets.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {
    /**
     * Holds a single listener, so each call to the setter replaces the previous one, and null
     * turns reporting off.
     */
    public OnScrollChangedListener mOnScrollChangedListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldLeft, int oldTop) {
        super.onScrollChanged(l, t, oldLeft, oldTop);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldLeft, oldTop);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.mOnScrollChangedListener = listener;
    }

    /**
     * The source parameter lets one listener tell apart several scroll views that share it.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView source, int l, int t, int oldLeft, int oldTop);
    }
}
