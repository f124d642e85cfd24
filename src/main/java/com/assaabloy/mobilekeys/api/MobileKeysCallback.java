package com.assaabloy.mobilekeys.api;

/** Told how a mobile-keys transaction ended. */
public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException e);
}
