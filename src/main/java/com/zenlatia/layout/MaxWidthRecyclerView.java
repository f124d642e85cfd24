/*
 * A RecyclerView that caps its measured width at a pixel limit read from XML, and that passes two
 * flags read from the same attributes to a SearchResultAdapter when one is set. Only the
 * two-argument constructor reads the attributes. Views built in code keep the defaults: no width
 * cap and both flags false.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.SearchResultAdapter;
import com.zenlatia.mtpa.R;

public class MaxWidthRecyclerView extends RecyclerView {

    /**
     * Integer.MAX_VALUE means no cap, because no measure size can exceed it.
     */
    public int mMaxWidth = Integer.MAX_VALUE;

    public boolean mShowBook = false;
    public boolean mShowPortal = false;

    public MaxWidthRecyclerView(Context context) {
        super(context);
    }

    public MaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidth);

        // Attribute indices within the MaxWidth styleable: 1 = max width, 2 = show book, 3 = show portal
        mMaxWidth = a.getDimensionPixelSize(1, Integer.MAX_VALUE);

        String message = "ok" + a.getBoolean(2, false);

        mShowBook = a.getBoolean(2, false);
        mShowPortal = a.getBoolean(3, false);

        // The TypedArray must be recycled once all values are read, so this stays after the last
        // getter.
        a.recycle();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Only the size is clamped and the parent's mode is kept, so a 1200px AT_MOST spec with an
        // 800px cap becomes 800px AT_MOST.
        if (MeasureSpec.getSize(widthSpec) > mMaxWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthSpec));
            invalidate();
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    public boolean getShowBook() {
        return mShowBook;
    }

    public boolean getShowPortal() {
        return mShowPortal;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The flags are copied only at this point, so changing mShowBook or mShowPortal afterwards
        // does not reach an adapter that is already set. Other adapter types are attached
        // unchanged.
        if (adapter instanceof SearchResultAdapter) {

            SearchResultAdapter searchResultAdapter = (SearchResultAdapter) adapter;
            searchResultAdapter.setShowBookButton(mShowBook);
            searchResultAdapter.setShowEnterPortal(mShowPortal);
        }
        super.setAdapter(adapter);
    }
}
