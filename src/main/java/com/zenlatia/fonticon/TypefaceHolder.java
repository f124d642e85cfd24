package com.zenlatia.fonticon;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class TypefaceHolder {
    public static Typeface sTypeface;

    /**
     * Throws until init has loaded the typeface, so init must run before any LuFontIcon is
     * inflated.
     */
    public static Typeface getTypeface() {
        if (sTypeface == null) {
            throw new IllegalStateException();
        }
        return sTypeface;
    }

    public static void init(AssetManager assets, String filename) {
        sTypeface = Typeface.createFromAsset(assets, filename);
    }
}
