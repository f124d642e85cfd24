package com.assaabloy.mobilekeys.api;

/** Told when the endpoint information (bit 1) or the list of keys (bit 2) changes. */
public interface MobileKeysListener {
    void onMobileKeysChanged(int changes);
}
