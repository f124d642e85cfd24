package com.assaabloy.mobilekeys.api.session;

/** A session of the SDK that is open until it is closed or its connection drops. */
public interface SessionBase {
    boolean isSessionOpen();
}
