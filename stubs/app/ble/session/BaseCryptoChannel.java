package app.ble.session;

import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;

/**
 * Stand-in for the Seos applets of the software secure element, which are not in the tree: their install entries
 * register an applet that answers its selection and refuses every command, so the secure element runs up to them.
 */
public class BaseCryptoChannel extends Applet {
    public static void writePayload(byte[] data, short offset, byte length) {
        new BaseCryptoChannel().register(data, (short) (offset + 1), data[offset]);
    }

    /** The file-system applet's keys: the stand-in keeps none. */
    public void initialize(KeyData keyData, CtsCipher keyStore) {
    }

    @Override
    public void process(APDU apdu) {
        if (!selectingApplet()) {
            ISOException.throwIt(ISO7816.SW_INS_NOT_SUPPORTED);
        }
    }
}
