/*
 * Makes a ListView measure and lay out all of its rows at full height, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.zenlatia.portal.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits, so
        // AT_MOST with it lets every row be measured instead of being clipped to the parent.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height in the layout params keeps later layout passes at that full
        // height.
        params.height = getMeasuredHeight();
    }
}
