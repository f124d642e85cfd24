package com.assaabloy.mobilekeys.api.hce;

/** When the phone answers NFC readers instead of (or besides) BLE: whether to try NFC now, and with the screen off. */
public final class NfcParameters {
    /** Asked each time whether NFC is to be tried. */
    public interface AttemptNfcPredicate {
        boolean attemptNfc();
    }

    private final AttemptNfcPredicate attemptNfcPredicate;
    private final boolean attemptNfcWithScreenOff;

    public NfcParameters(AttemptNfcPredicate attemptNfcPredicate, boolean attemptNfcWithScreenOff) {
        this.attemptNfcPredicate = attemptNfcPredicate;
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public AttemptNfcPredicate attemptNfcPredicate() {
        return attemptNfcPredicate;
    }

    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }
}
