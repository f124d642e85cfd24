package com.assaabloy.seos.access.apdu;

/** Builds the standard commands the SDK sends to the Seos applet. */
public final class SeosApduFactory {
    private static final int INS_GET_RESPONSE = 0xC0;
    private static final int CLA_PROPRIETARY = 0x80;
    private static final int INS_DELETE_FILE = 0xE4;
    private static final int INS_CREATE_FILE = 0xE0;

    private SeosApduFactory() {
    }

    /** GET RESPONSE for the bytes that a 61xx status word announced. */
    public static ApduCommand getResponseCommand(int statusWord) {
        return new ApduCommand(0x00, INS_GET_RESPONSE, 0x00, 0x00, null, statusWord & 0xFF);
    }

    /** Clears the file system applet's file system (a DELETE FILE of it all). */
    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(CLA_PROPRIETARY, INS_DELETE_FILE, 0x00, 0x00, null, null);
    }

    /** Creates a new file system in the file system applet, protected by the given key (a CREATE FILE). */
    public static ApduCommand initializeFileSystemCommand(byte[] key) {
        return new ApduCommand(CLA_PROPRIETARY, INS_CREATE_FILE, 0x00, 0x00, key, null);
    }
}
