/*
 * Builds an IconTextView from a Robolectric attribute set and checks that the view takes its
 * title, icon glyph and underline from its custom attributes. The view is built inside a created
 * Activity, with a typeface placed in TypefaceHolder beforehand.
 */
package com.zenlatia.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.fonticon.TypefaceHolder;
import com.zenlatia.mtpa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MainApp is not in the build yet
public class IconTextViewTest {

    @Test
    public void inflatesItsLayoutAndReadsItsAttributesFromTheBuiltResources() {
        // The shared static typeface is filled before the view is constructed.
        TypefaceHolder.sTypeface = Typeface.MONOSPACE;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconTextTitle, "Reception")
                .addAttribute(R.attr.iconTextIcon, "K")
                .addAttribute(R.attr.iconTextUnderlined, "true")
                .build();

        // The view is built directly from the attribute set, with no layout XML around it.
        IconTextView view = new IconTextView(activity, attrs);

        assertEquals("Reception", view.getText().toString());
        // The first child is the icon view, and it holds the iconTextIcon text.
        assertTrue(view.getChildAt(0) instanceof LuFontIcon);
        assertEquals("K", ((LuFontIcon) view.getChildAt(0)).getText().toString());
        // A nonzero masked value means the underline attribute set the underline flag on the inner
        // text view's paint.
        assertNotEquals(0, view.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }
}
