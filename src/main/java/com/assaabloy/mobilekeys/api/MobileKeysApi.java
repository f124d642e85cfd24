package com.assaabloy.mobilekeys.api;

import android.content.Context;

import app.ble.session.MobileKeysFactory;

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

    /**
     * Builds the SDK once: the mobile keys for this configuration (the composition root, MobileKeysFactory) and the
     * app's reader-connection settings. When building fails the SDK stays uninitialised.
     */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration,
                                        ReaderConnectionController readerConnectionController) {
        if (mobileKeys == null) {
            mobileKeys = MobileKeysFactory.create(context, apiConfiguration);
            this.readerConnectionController = readerConnectionController;
        }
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
