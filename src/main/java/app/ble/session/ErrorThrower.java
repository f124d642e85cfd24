package app.ble.session;

public class ErrorThrower {

    public static PlaceholderCipher failUnsupported(byte type, Object argument, short slot) {
        IsoStatus.throwIt((short) 27265);
        return null;
    }
}
