/*
 * Wraps the single progress step that a transaction reports to a MobileKeysProgressCallback.
 */
package com.assaabloy.mobilekeys.api;

/** Progress of a running transaction. */
public final class ProgressEvent {
    private final ProgressType progressType;

    public ProgressEvent(ProgressType progressType) {
        this.progressType = progressType;
    }

    public ProgressType getProgressType() {
        return progressType;
    }
}
