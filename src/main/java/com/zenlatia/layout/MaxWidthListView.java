package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.SiteListAdapter;
import com.zenlatia.mtpa.R;

// List view with a maximum width
public class MaxWidthListView extends ListView {
	public int mMaxWidth;
	public boolean mShowBook, mShowPortal;

	@SuppressWarnings("unused")
	public MaxWidthListView(Context context) {
		super(context);
		// Without attributes there is no width limit and both buttons are hidden.
		mMaxWidth = Integer.MAX_VALUE;
		mShowBook = false;
		mShowPortal = false;
	}

	@SuppressWarnings("unused")
	public MaxWidthListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxWidth = Integer.MAX_VALUE;
		mShowBook = false;
		mShowPortal = false;
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidth);
		// Index 1 is the maximum width, 2 the book button, 3 the portal button; Integer.MAX_VALUE
		// means no limit.
		mMaxWidth = a.getDimensionPixelSize(1, Integer.MAX_VALUE);
		mShowBook = a.getBoolean(2, false);
		mShowPortal = a.getBoolean(3, false);
		a.recycle();
	}

	public boolean getShowBook() {
		return mShowBook;
	}

	public boolean getShowPortal() {
		return mShowPortal;
	}

	/**
	 * Called when this view is detached from a window.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Only the size is clamped, the mode is kept: 1200 px offered with a maximum of 800
		// measures at 800.
		if (w > mMaxWidth) {
			int wMode = MeasureSpec.getMode(widthMeasureSpec);

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, wMode);
			invalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sets the data behind this MaxWidthListView.
	 * <p/>
	 * This will replace the current Adapter if there is one.
	 *
	 * @param adapter The adapter which contains the data for this MaxWidthListView
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flags are copied into the adapter only here, when it is set.
		if (adapter instanceof SiteListAdapter) {
			SiteListAdapter siteListAdapter = (SiteListAdapter) adapter;
			siteListAdapter.setShowBookButton(mShowBook);
			siteListAdapter.setShowEnterPortalButton(mShowPortal);
		}
		super.setAdapter(adapter);
	}
}
