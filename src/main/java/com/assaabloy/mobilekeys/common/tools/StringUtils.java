/*
 * Tells whether text is null or has no characters; whitespace alone counts as content.
 */
package com.assaabloy.mobilekeys.common.tools;

/** String checks. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
