package com.assaabloy.mobilekeys.api;

/** The mobile keys of this device's endpoint. */
public interface MobileKeys {
    void unregisterEndpoint(MobileKeysCallback callback);

    boolean isEndpointSetupComplete() throws MobileKeysException;
}
