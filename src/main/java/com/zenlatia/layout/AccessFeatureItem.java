package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.NavigationEvent;
import com.zenlatia.mtpa.R;
import org.greenrobot.eventbus.EventBus;

// An item that allow access to a feature provided by the app
public class AccessFeatureItem extends LinearLayout {
	// Show the item only if the feature is active
	public static final String ACTIVE_ONLY = "active";
	// Always show the item
	public static final String ALWAYS_SHOW = "always";
	// Never show the item
	public static final String NEVER_SHOW = "never";

	/**
	 * Items start active in every constructor, so only setActive(false) can grey out or hide an
	 * item.
	 */
	public boolean mActive;
	public String mAction;
	public Bundle extras;
	public String mVisibility;
	public int mLayout;


	/**
	 * This constructor skips init, so action, visibility and layout stay unset and no click
	 * listener is attached.
	 */
	public AccessFeatureItem(Context context) {
		super(context);
		mActive = true;
		this.extras = new Bundle();
	}

	public AccessFeatureItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActive = true;
		this.extras = new Bundle();
		init(context, attrs);
	}

	@SuppressWarnings("unused")
	public AccessFeatureItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActive = true;
		this.extras = new Bundle();
		init(context, attrs);
	}

	// Initialization
	private void init(Context context, AttributeSet attrs) {

		// Attribute indexes follow R.styleable.AccessFeatureItem: 0 is the layout, 1 the action, 2
		// the visibility.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccessFeatureItem);
		mAction = a.getString(1);
		mVisibility = a.getString(2);
		mLayout = a.getResourceId(0, 0);
		a.recycle();

		this.setClickable(true);

		// Without a layout resource nothing is inflated and no click listener is attached, so the
		// item never posts a navigation event.
		if(mLayout>0){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(mLayout, this, true);

			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is marked selected even when disabled; only an enabled item posts
					// its action.
					v.setSelected(true);

					if(isEnabled()){
						NavigationEvent navigation = new NavigationEvent(getAction());
						EventBus.getDefault().post(navigation);
					}
				}
			});
		}

		// Runs the overridden invalidate so visibility and enabled state match the attributes just
		// read.
		invalidate();
	}

	// Getters - Setters
	public String getAction() {
		return mAction;
	}

	// Get the additional information to display (if any)
	public Bundle getExtras() {
		return this.extras;
	}

	// Get the property defining the visibility of the action
	public String getVisible() {
		return mVisibility;
	}

	/**
	 * @see android.view.View#invalidate()
	 */
	@Override
	public void invalidate() {

		// Set visibility
		this.setVisibility(isVisible() ? VISIBLE : GONE);

		// Set feature availability
		if(mVisibility.equals(ALWAYS_SHOW) && !mActive){ // Always show but feature is inactive --> grayed
			// Only an always-shown inactive item is greyed out; every other case stays enabled,
			// including items hidden as GONE.
			this.setEnabled(false);
			this.setActivated(false);
			this.setFocusable(false);
		}
		else{
			this.setEnabled(true);
			this.setFocusable(true);
			this.setActivated(true);
		}
	}

	// Is the item active ?
	public boolean isActive() {
		return mActive;
	}

	// Is the item visible ?
	public boolean isVisible() {
		// Check for item visibility
		switch(mVisibility) {
			case ACTIVE_ONLY:
				return isActive();
			case ALWAYS_SHOW:
				return true;
			case NEVER_SHOW:
				return false;
			default:break;
		}
		// Any unknown visibility value hides the item.
		return false;
	}

	// Set the item active
	public void setActive(boolean active) {
		// Only stores the flag; call invalidate() afterwards to update visibility and enabled
		// state.
		mActive = active;
	}

	// Set additional information
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}
}
