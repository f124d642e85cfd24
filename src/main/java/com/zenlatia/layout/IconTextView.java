/*
 * Builds a horizontal row with a font icon followed by a label. It inflates a fixed layout into
 * itself and fills both views from XML attributes in init, which every constructor calls. Only the
 * label is kept as a field, so getText and setText act on it, and the icon is set only once, at
 * creation.
 */
package com.zenlatia.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.mtpa.R;


// A text view with a label preceded by an icon
public class IconTextView extends LinearLayout{
	public TextView textView;
	
	@SuppressWarnings("unused")
	public IconTextView(Context context) {
		// Without attributes, init falls back to the layout's defaults.
		super(context);
		init(context, null);
	}

	@SuppressWarnings("unused")
	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressWarnings("unused")
	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	// Initialization
	private void init(Context context, AttributeSet attrs) {	
		// Index 0 is read as the label, 1 as the icon text and 2 as the underline switch.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
		// Get labels
		String title = a.getString(0);
		String icon = a.getString(1);
		boolean isUnderlined = a.getBoolean(2, false);
		a.recycle();
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.icon_text_view, this, true);		
	
		// Icon
		LuFontIcon iconView = (LuFontIcon) this.getChildAt(0);
		// If the icon attribute is missing, the icon text from the layout stays in place.
		if (icon != null) {
			iconView.setText(icon);
		}		
		// Label
		this.textView = (TextView) this.getChildAt(1);
		this.textView.setText(title);
		
		if (isUnderlined) {
			// OR-ing the flag keeps the paint flags already set and only adds underlining.
			this.textView.setPaintFlags(this.textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	
	public CharSequence getText() {
		return textView.getText();
	}

	public void setText(String text) {
		this.textView.setText(text);
	}
}
