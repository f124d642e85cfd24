package app.ble.session;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

/** Hands a setup AKE key to Payload.Holder (the card runtime's byte helpers are javacard.framework.Util). */
public final class ByteUtil {
    public static void process(SetupAkeKey key) {
        Payload.Holder.INSTANCE.setupAkeKey = key;
    }
}
