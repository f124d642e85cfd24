package com.assaabloy.mobilekeys.api;

/** The SDK's entry point: one instance per process, that hands out the mobile keys once it is initialised. */
public final class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    private MobileKeysApi() {
    }

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return mobileKeys != null;
    }

    public synchronized MobileKeys getMobileKeys() {
        checkInitialized();
        return mobileKeys;
    }

    public synchronized ReaderConnectionController getReaderConnectionController() {
        checkInitialized();
        return readerConnectionController;
    }

    private void checkInitialized() {
        if (mobileKeys == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
    }
}
