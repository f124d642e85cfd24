package unnamed;

import java.util.Locale;

/**
 * The lock part a firmware image is for; the stored value is the ordinal.
 */
public enum FirmwareComponent {
    MainController,
    SocBluetooth,
    SocApplication;

    public int getValue() {
        return ordinal();
    }

    public static FirmwareComponent fromValue(Integer value) {
        return value == null || value < 0 || value >= values().length ? null : values()[value];
    }

    /**
     * Found by the component name within an image name, ignoring case and spaces.
     */
    public static FirmwareComponent fromString(String name) {
        if (name != null) {
            String text = name.replace(" ", "").toLowerCase(Locale.US);
            for (FirmwareComponent c : values()) {
                if (text.contains(c.name().toLowerCase(Locale.US))) {
                    return c;
                }
            }
        }
        return null;
    }
}
