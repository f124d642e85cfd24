package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenlatia.mtpa.R;

// An item in a custom toolbar
public class CustomToolbarItem extends LinearLayout {
	// Always show the item
	public static final String ALWAYS_SHOW = "always";
	// Never show the item
	public static final String NEVER_SHOW = "never";
	// Show the item only when the home flag is set
	public static final String SHOW_HOME = "home";

	public String mAction;
	public String mShow;


	/**
	 * This constructor skips init, so action and show stay null.
	 */
	public CustomToolbarItem(Context context) {
		super(context);
	}

	public CustomToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressWarnings("unused")
	public CustomToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// Initialization
	private void init(Context context, AttributeSet attrs) {

		// Index 0 is the action and index 1 the show rule.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbarItem);
		mAction = a.getString(0);
		mShow   = a.getString(1);
		// The action "none" leaves the item not clickable.
		if (!mAction.equals("none"))
			this.setClickable(true);

		a.recycle();
	}

	// Getters - Setters
	public String getAction() {
		return mAction;
	}

	// Checks if the item is visible
	public boolean isVisible(boolean withHome) {
		// Check for item visibility
		switch(mShow) {
			case NEVER_SHOW:         return false;
			case ALWAYS_SHOW:        return true;
			case SHOW_HOME:          return withHome;
			// Any other show value counts as visible.
			default:                 return true;
		}
	}
}
