package app.ble.session;

import android.content.Context;

public class AdvertisementConstants {
    public static final String LABEL;

    static {
        LABEL = StringDecoder.decodeString("",'H','\u0002');
    }

    public static String getDefaultName(Context context) {
        return StringDecoder.decodeString("",'4','\u0002');
    }
}
