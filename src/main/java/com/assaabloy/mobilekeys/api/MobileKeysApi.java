package com.assaabloy.mobilekeys.api;

/** Entry to the mobile-keys SDK; until the SDK is initialised it has no keys to give. */
public class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();
    private MobileKeys mobileKeys;

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    public MobileKeys getMobileKeys() {
        if (mobileKeys == null)
            throw new IllegalStateException("MobileKeysApi is not initialized");
        return mobileKeys;
    }
}
