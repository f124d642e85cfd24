package app.ble.session;

public abstract class AbstractStringDecoder {

    public abstract String decodeString(String input, char offset, char type);

}
