package com.assaabloy.seos.access.util;

/**
 * Constants of the Seos applets. Their AIDs are hidden in this source (SeosApduUtil.AID_PREFIX is empty as well), so
 * they stay empty: selecting the applets by them fails, and the jobs that need them stop there.
 */
public final class SeosConstants {
    private static final byte[] SEOS_APPLET_AID = new byte[0];
    private static final byte[] SEOS_FILE_SYSTEM_APPLET_AID = new byte[0];

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return SEOS_APPLET_AID.clone();
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return SEOS_FILE_SYSTEM_APPLET_AID.clone();
    }
}
