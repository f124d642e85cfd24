package unnamed;

/**
 * Resource ids of the shadow images.
 */
@SuppressWarnings({"unused"})
public final class ShadowResourceIds {

    // Literal values; they do not follow changes to generated resource ids.
    public static final int shadow = 2131231152;

    public static final int shadow_mini = 2131231153;
}
