package app.ble.session;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

/** Hands a setup AKE key to Payload.Holder (the card runtime's byte helpers are javacard.framework.Util). */
public final class ByteUtil {
    /** The Seos applet's install entry; the applet is not in the tree (stand-in: BaseCryptoChannel). */
    public static void writeBytes(byte[] data, short offset, byte length) {
        BaseCryptoChannel.writePayload(data, offset, length);
    }

    public static void process(SetupAkeKey key) {
        Payload.Holder.INSTANCE.setupAkeKey = key;
    }
}
