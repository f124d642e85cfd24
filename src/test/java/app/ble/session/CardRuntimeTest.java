package app.ble.session;

import static org.junit.Assert.assertArrayEquals;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;

import org.junit.Test;

public class CardRuntimeTest {

    /** Test applet: answers a command with the data it was sent. */
    public static class EchoApplet extends Applet {
        public static void install(byte[] data, short offset, byte length) {
            new EchoApplet().register();
        }

        @Override
        public void process(APDU apdu) {
            if (selectingApplet()) {
                return;
            }
            short length = apdu.setIncomingAndReceive();
            apdu.setOutgoingAndSend(apdu.getOffsetCdata(), length);
        }
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void anAppletInstalledThroughItsInstallEntryIsSelectedAndGetsCommandsFramedWithDataAndLe() {
        CommandDispatcher card = new CommandDispatcher();
        AID aid = new AID(bytes(0xF0, 0x01, 0x02, 0x03, 0x04), (short) 0, (byte) 5);
        card.createAppletWithoutData(aid, new ByteSink() {
            @Override
            public void write(byte[] data, Short offset, Byte length) {
                EchoApplet.install(data, offset, length);
            }
        });

        assertArrayEquals(bytes(0x90, 0x00), card.getApplet(aid).getBytes());
        // CLA INS P1 P2, Lc 2, data, Le 0
        assertArrayEquals(bytes(0xAB, 0xCD, 0x90, 0x00),
                card.lookupPackage(new ApduCommandData(bytes(0x80, 0x01, 0x00, 0x00, 0x02, 0xAB, 0xCD, 0x00))).getBytes());
        // CLA INS P1 P2, Le 16: no data
        assertArrayEquals(bytes(0x90, 0x00), card.lookupPackage(new ApduCommandData(bytes(0x80, 0x01, 0x00, 0x00, 0x10))).getBytes());
        card.close();
    }
}
