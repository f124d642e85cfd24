/*
 * Constant integer ids for three animation resources: fade in, fade out and slide down.
 */
package unnamed;

public final class MixpanelAnimIds {
    public static final int com_mixpanel_android_fade_out = 2130771994;
    public static final int com_mixpanel_android_slide_down = 2130771995;
    public static final int com_mixpanel_android_fade_in = 2130771993;
}
