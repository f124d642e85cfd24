package com.assaabloy.mobilekeys.api;

/** A transaction callback that is also told of the transaction's progress. */
public interface MobileKeysProgressCallback extends MobileKeysCallback {
    void handleMobileKeysTransactionProgress(ProgressEvent progressEvent);
}
