/*
 * Drives a secure element applet over ApduChannel2. writeFile creates the file-system applet and
 * the main applet, initializes the file-system state with key data, and sets the selected flag
 * that transmit, selectApplet, formatFileSystem and getFileSystemInfo require. transmit wraps each
 * command in ApduCommandData before handing it to the channel, while closeSession resets and
 * closes the channel and clears the flag. The static counters, AIDs and sinks are shared by all
 * instances.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

import javacard.framework.AID;

public class SeosFileSystemManager {
    /**
     * These counters feed parity checks that may overwrite them. With the starting values 0x60 and
     * 1, 96 times 97 is 9312, which is even, so the class-load check leaves them unchanged.
     */
    public static int stateCode = 0x60;
    public static int seedA = 1;
    public static int seedB = 2;
    public static int stateMarker;

    public static final AID appletAid;
    public static final AID fileSystemAid;
    public static final ByteSink dataSink;
    public static final ByteSink ackSink;

    public final ApduChannel2 channel;
    public final CtsCipher keyStore;
    public boolean selected;

    static {
        appletAid = new AID(SeosConstants.getSeosAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosAppletAid().length);
        fileSystemAid = new AID(SeosConstants.getSeosFileSystemAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);

        if (((stateCode * (seedA + stateCode)) % seedB) != 0) {
            stateCode = 0x4C;
            stateMarker = getSeedValue();
        }

        // Writes go straight to ByteUtil.writeBytes; the counter fields can change but never
        // affect the bytes written.
        dataSink = new ByteSink() {
            private int mod = 2;
            private int seed = 1;
            private int counter = 22;
            private int expected;

            @Override
            public void write(byte[] p0, Short p1, Byte p2) {
                short shortValue = p1;
                if ((seed + counter) * counter % mod != expected) {
                    counter = 0x27;
                    expected = 0x62;
                }
                ByteUtil.writeBytes(p0, shortValue, p2);
            }
        };

        // Forwards writes to BaseCryptoChannel.writePayload and serves as the sink for the
        // file-system applet in writeFile.
        ackSink = new ByteSink() {
            @Override
            public void write(byte[] p0, Short p1, Byte p2) {
                BaseCryptoChannel.writePayload(p0, p1, p2);
            }
        };
    }

    public static int getSeedValue() {
        return 0x3e;
    }

    public static int getSeedStep() {
        return 2;
    }

    public SeosFileSystemManager(CtsCipher keyStore) {
        this(new AppletManager(), keyStore);
    }

    public SeosFileSystemManager(ApduChannel2 channel, CtsCipher keyStore) {
        this.channel = channel;
        this.keyStore = keyStore;
    }

    /**
     * Throws until writeFile has run; after that it returns the channel's response for the main
     * applet AID, wrapped as an ApduResult.
     */
    public ApduResult selectApplet() {
        if (!selected) {
            SecureElementException appletNotLoaded;
            int a = stateCode;
            if (((a * (seedA + a)) % getSeedStep()) != 0) {
                stateCode = getSeedValue();
                seedA = getSeedValue();
            }
            appletNotLoaded = new SecureElementException(StringDecoder.decodeString("", (char) 206, (char) 2));
            throw appletNotLoaded;
        }
        return new ApduResult(channel.getApplet(appletAid).getBytes());
    }

    /**
     * The order matters: the applet is selected, the file system is cleared and then initialized
     * with the session key bytes, and only then is the channel reset.
     */
    public void formatFileSystem() throws IOException {
        boolean locallySelected = selected;
        int a = stateCode;
        if (((a * (seedA + a)) % seedB) != stateMarker) {
            stateCode = 9;
            stateMarker = getSeedValue();
        }
        if (!locallySelected) {
            throw new SecureElementException(StringDecoder.decodeString("", (char) 54, (char) 4));
        }
        selectApplet();
        transmit(SeosApduFactory.clearFileSystemCommand());
        transmit(SeosApduFactory.initializeFileSystemCommand(CryptoConstants.getSessionKey().getKeyBytes()));
        channel.reset();
    }

    public void commitChannel() {
        int a = getSeedValue();
        if (((a * (seedA + a)) % seedB) != 0) {
            stateCode = 0x4A;
            seedA = getSeedValue();
        }
        channel.reset();
    }

    /**
     * The file-system applet must be created and its state initialized with keyData and keyStore
     * before the main applet is created with the derived key. The cast requires that state to be a
     * BaseCryptoChannel.
     */
    public void writeFile(CryptoConstants cryptoConstants, KeyData keyData) {
        channel.createApplet(fileSystemAid,
                ackSink,
                cryptoConstants.getInitVector(),
                (short) 0,
                (byte) cryptoConstants.getInitVector().length);

        AID fileAid = channel.parseApplet(SeosConstants.getSeosFileSystemAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);

        ((BaseCryptoChannel) channel.getState(fileAid)).initialize(keyData, keyStore);

        byte[] derived = cryptoConstants.getDerivedKey(keyData.hasKeys());
        int a = stateCode;
        if (((a * (seedA + a)) % seedB) != 0) {
            stateCode = getSeedValue();
            seedA = 0x49;
        }
        channel.createApplet(
                appletAid,
                dataSink,
                derived,
                (short) 0,
                (byte) derived.length);

        // Set only after both applets exist; if any earlier step throws, the flag stays false and
        // the guarded methods keep refusing.
        selected = true;
    }

    public void writeByte(byte b) {
        channel.setSecurityLevel(b);
    }

    public boolean isSelected() {
        int a = stateCode;
        if (((a * (seedA + a)) % seedB) != 0) {
            stateCode = 0x35;
            seedA = getSeedValue();
        }
        return selected;
    }

    /**
     * The channel is reset before it is closed, and afterwards the guarded methods throw until
     * writeFile runs again.
     */
    public void closeSession() throws IOException {
        channel.reset();
        channel.close();
        stateCode = getSeedValue();
        stateCode = 0x5F;
        stateCode = 0x1B;
        selected = false;
    }

    public PageBuffer getFileSystemInfo() {
        if (!selected) {
            throw new SecureElementException(StringDecoder.decodeStringWide("", (char) 202, (char) 219, (char) 3));
        }
        AID fileAid = channel.parseApplet(SeosConstants.getSeosFileSystemAppletAid(),
                (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        // The file-system applet's state is returned as a PageBuffer, so it must be of that type.
        return (PageBuffer) channel.getState(fileAid);
    }

    public ApduResult transmit(ApduCommand command) throws IOException {
        if (!selected) {
            throw new SecureElementException(StringDecoder.decodeString("", (char) 126, (char) 4));
        }
        int a = stateCode;
        if (((a * (seedA + a)) % seedB) != stateMarker) {
            stateCode = getSeedValue();
            stateMarker = getSeedValue();
        }
        // Wrapping in ApduCommandData splits a trailing length byte off the command before the
        // channel sees it.
        return new ApduResult(channel.lookupPackage(new ApduCommandData(command.toBytes())).getBytes());
    }
}
