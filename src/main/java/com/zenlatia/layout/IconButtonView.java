/*
 * Builds a horizontal compound button from an inflated layout that holds a label, a font icon and
 * a progress bar. Every constructor calls init after the superclass constructor, and init
 * configures the button once from XML attributes. After inflation, the public child fields are
 * found by position, either directly or inside a single wrapping ViewGroup. Disabling the button
 * swaps the icon for the progress bar, and enabling it swaps them back.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.mtpa.R;


// View for an icon button
public class IconButtonView extends LinearLayout {

	public TextView textView;
	public LuFontIcon icon;
	public ProgressBar progressBar;

	@SuppressWarnings("unused")
	public IconButtonView(Context context) {
		// Without attributes, init uses the default values.
		super(context);
		init(context, null);

	}

	@SuppressWarnings("unused")
	public IconButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressWarnings("unused")
	public IconButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// Initialization
	private void init(Context context, AttributeSet attrs) {
		// With null attrs, as from the single-argument constructor, each read below returns its
		// default value or null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconButtonView);
		// Get labels
		String titleResult = a.getString(2);
		String iconResult = a.getString(1);
		int gravityResult = a.getInt(0, -1);
		// A size of 0 counts as not given, so the layout's own text size is kept further down.
		float titleSize = a.getDimensionPixelSize(3, 0);
		boolean smallResult = a.getBoolean(4, false);
		// The array can't be used after recycling, so every read has to come before this line.
		a.recycle();

		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setClipToPadding(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// If the layout root is a merge tag, its views become direct children of this view.
		// Otherwise the root itself becomes child 0, which the branch below checks for.
		inflater.inflate(smallResult ? R.layout.icon_button_small_view : R.layout.icon_button_view, this, true);


		// Child 0 --> TextView
		// Child 1 --> Icon
		// Child 2 --> ProgressBar
		if(this.getChildAt(0) instanceof ViewGroup) {
			// getChildAt returns null past the last child, so the icon can be null in a layout
			// without one, and later code checks for that.
			this.textView = (TextView) ((ViewGroup) this.getChildAt(0)).getChildAt(0);
			this.icon = (LuFontIcon) ((ViewGroup) this.getChildAt(0)).getChildAt(1);
			this.progressBar = (ProgressBar) ((ViewGroup) this.getChildAt(0)).getChildAt(2);
		}
		else {
			this.textView = (TextView) this.getChildAt(0);
			this.icon = (LuFontIcon) this.getChildAt(1);
			this.progressBar = (ProgressBar) this.getChildAt(2);
		}

		// Set text button
		this.textView.setText(titleResult);
		// Set text size
		if (titleSize != 0) {
			this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		}

		// The small layout ignores the alignment and icon attributes.
		if (!smallResult) {
			// Set text button gravity
			if (gravityResult != -1) {
				this.textView.setTextAlignment(gravityResult);
			}

			// Set icon button
			if (this.icon != null && iconResult != null) {
				this.icon.setText(iconResult);
			}
		}
	}
	
	public CharSequence getText() {
		return this.textView.getText();
	}

	// Shows the progress bar instead of the icon while disabled
	@Override
	public void setEnabled(boolean enabled) {
		// The progress bar and icon visibilities follow the enabled state: for example,
		// setEnabled(false) shows the bar and hides the icon.
		super.setEnabled(enabled);
		if (enabled)
		{
			this.progressBar.setVisibility(GONE);
			if (this.icon != null)
				this.icon.setVisibility(VISIBLE);
		}
		else
		{
			this.progressBar.setVisibility(VISIBLE);
			if (this.icon != null)
				this.icon.setVisibility(GONE);
		}
	}

	// Set icon button
	public void setIcon(String userIcon) {
		this.icon.setText(userIcon);
	}

	// Set text button
	public void setText(String str) {
		this.textView.setText(str);
	}

	// Set both icon and text button
	public void setTextWithIcon(String text, String suffix) {
		// The label is set before the icon, and the suffix becomes the icon text.
		this.setText(text);
		this.setIcon(suffix);
	}
}
