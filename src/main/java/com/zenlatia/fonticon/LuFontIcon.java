package com.zenlatia.fonticon;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlatia.mtpa.R;

/**
 * TextView that draws its text, centred, in the shared typeface from TypefaceHolder.
 */
public class LuFontIcon extends TextView {
    /**
     * No attributes here, so init is skipped and the typeface is left unchanged.
     */
    public LuFontIcon(Context context) {
        super(context);
    }

    public LuFontIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, so the preview never calls getTypeface, which throws until
        // TypefaceHolder.init has run.
        if (!isInEditMode()) {
            init(context, attrs, this);
        }
    }

    public LuFontIcon(Context context, @Nullable AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        if (!isInEditMode()) {
            init(context, attrs, this);
        }
    }

    public static boolean init(Context ctx, @Nullable AttributeSet attrs, TextView tv) {
        if (tv == null) {
            return false;
        } else {
            Theme theme = ctx.getTheme();

            if (theme == null) {
                return false;
            }

            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.LuFontIcon);
            if (ta == null) {
                return false;
            }

            String text = ta.getString(0);
            // Keeps the style of the current typeface, such as bold or italic.
            tv.setTypeface(TypefaceHolder.getTypeface(), tv.getTypeface().getStyle());
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            ta.recycle();
        }
        return true;
    }
}
