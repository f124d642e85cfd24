package com.assaabloy.seos.access.apdu;

/** Builds the standard commands the SDK sends to the Seos applet. */
public final class SeosApduFactory {
    private static final int INS_GET_RESPONSE = 0xC0;

    private SeosApduFactory() {
    }

    /** GET RESPONSE for the bytes that a 61xx status word announced. */
    public static ApduCommand getResponseCommand(int statusWord) {
        return new ApduCommand(0x00, INS_GET_RESPONSE, 0x00, 0x00, null, statusWord & 0xFF);
    }
}
