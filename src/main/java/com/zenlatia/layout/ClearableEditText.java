package com.zenlatia.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenlatia.mtpa.R;

// An edit text with a clear button
public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener {
	// Listener
	public static interface Listener {
		public void didClearText();
	}

	public Drawable xD, x;
	public String empty = "";

	public OnTouchListener l;
	public OnFocusChangeListener f;

	public Listener listener;

	@SuppressWarnings("unused")
	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("unused")
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("unused")
	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	// Initialize
	private void init() {
		// A right drawable set in XML becomes the clear icon; otherwise the navigation_cancel
		// drawable is used.
		if ((this.xD = this.getCompoundDrawables()[2]) == null) {
			Resources r = this.getResources();
			this.xD = r.getDrawable(R.drawable.navigation_cancel);
		}

		// setCompoundDrawables draws nothing without bounds, so they are set once here to the
		// intrinsic size.
		this.xD.setBounds(0, 0, this.xD.getIntrinsicWidth(), this.xD.getIntrinsicHeight());
		setClearIconVisible(false);
		// Registers itself through super, because the overrides below only store outside
		// listeners, which are called after the icon handling.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		this.addTextChangedListener(new TextWatcherAdapter(this, this));
	}

	/**
	 * Called when the focus state of a view has changed.
	 *
	 * @param v        The view whose state has changed.
	 * @param hasFocus The new focus state of v.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(!getText().toString().equals(this.empty));
		} else {
			setClearIconVisible(false);
		}

		if (this.f != null) {
			this.f.onFocusChange(v, hasFocus);
		}

	}

	/**
	 * This method is invoked from the TextWatcher when the text changes. Reacts to the event of the text being changed in the EditText an does an appropriate action.
	 *
	 * @param view the view to be notified
	 * @param text the updated text of EditText
	 */
	@Override
	public void onTextChanged(EditText view, String text) {
		// The icon follows the text only while focused; unfocused it stays hidden.
		if (this.isFocused()) {
			setClearIconVisible(!text.equals(this.empty));
		}
	}

	/**
	 * Called when a touch event is dispatched to a view. This allows listeners to get a chance to respond before the target view.
	 *
	 * @param v     The view the touch event has been dispatched to.
	 * @param event The MotionEvent object containing full information about the event.
	 * @return True if the listener has consumed the event, false otherwise.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A null right drawable means the icon is hidden, so taps there fall through to the
		// outside listener.
		if (this.getCompoundDrawables()[2] != null) {
			// For example, width 400, right padding 16 and icon 48 give a tap zone of x > 336.
			boolean tappedX = event.getX() > (this.getWidth() - this.getPaddingRight() - this.xD.getIntrinsicWidth());

			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.setText(this.empty);
					if (this.listener != null) {
						this.listener.didClearText();
					}
				}
				// Every touch in the icon zone is consumed, but the text is cleared only on
				// ACTION_UP.
				return true;
			}
		}

		if (this.l != null) {
			return this.l.onTouch(v, event);
		} else {
			return false;
		}
	}

	// Set clear icon visibility
	// @param visible --> true to show the clear icon, false to hide it
	public void setClearIconVisible(boolean visible) {
		// x holds the shown icon or null; the other three drawables are kept.
		this.x = (visible ? this.xD : null);
		this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.x, this.getCompoundDrawables()[3]);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener f) {
		// Only stores the listener; calling the super method here would replace the icon handling.
		this.f = f;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.l = l;
	}
}
