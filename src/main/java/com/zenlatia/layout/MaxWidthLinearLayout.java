/*
 * Caps the width and height a LinearLayout measures itself to, with the limits read from XML and
 * applied in onMeasure before the normal measurement runs.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenlatia.mtpa.R;

// A linear layout with a maximum height and maximum width
public class MaxWidthLinearLayout extends LinearLayout {
	/**
	 * Both default to Integer.MAX_VALUE, meaning no cap.
	 */
	public int mMaxWidth, mMaxHeight;

	@SuppressWarnings("unused")
	public MaxWidthLinearLayout(Context context) {
		super(context);
		mMaxWidth = Integer.MAX_VALUE;
		mMaxHeight = Integer.MAX_VALUE;
	}

	@SuppressWarnings("unused")
	public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxWidth = Integer.MAX_VALUE;
		mMaxHeight = Integer.MAX_VALUE;
		// Attribute 1 is the width cap and 0 the height cap, in pixels; a missing attribute keeps
		// the no-cap default.
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidth);
		mMaxWidth = a.getDimensionPixelSize(1, Integer.MAX_VALUE);
		mMaxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
		a.recycle();
	}

	/**
	 * Called when this view is detached from a window.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		boolean changed = false;

		// Each spec is clamped separately and keeps its mode, e.g. AT_MOST 1200 with a cap of 800
		// becomes AT_MOST 800; sizes at or under the cap pass unchanged.
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (h > mMaxHeight)
		{
			int hMode = MeasureSpec.getMode(heightMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, hMode);
			changed = true;
		}

		int w = MeasureSpec.getSize(widthMeasureSpec);
		if (w > mMaxWidth)
		{
			int wMode = MeasureSpec.getMode(widthMeasureSpec);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, wMode);
			changed = true;
		}

		// Redraws only when a spec was clamped.
		if (changed)
			invalidate();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
