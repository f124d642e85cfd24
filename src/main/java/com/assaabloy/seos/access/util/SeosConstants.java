package com.assaabloy.seos.access.util;

/**
 * Constants of the Seos applets. This class is missing from the source; the AIDs are this project's own choice (a
 * proprietary RID, F0...), not the vendor's: the software secure element installs and selects its applets by them.
 */
public final class SeosConstants {
    private static final byte[] SEOS_APPLET_AID = {(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x01};
    private static final byte[] SEOS_FILE_SYSTEM_APPLET_AID = {(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x02};

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return SEOS_APPLET_AID.clone();
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return SEOS_FILE_SYSTEM_APPLET_AID.clone();
    }
}
