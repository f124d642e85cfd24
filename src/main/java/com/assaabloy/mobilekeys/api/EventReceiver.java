package com.assaabloy.mobilekeys.api;

/** Receives the SDK's events (reader visibility, openings, scan state) that it registered for. */
public interface EventReceiver {
    void onEvent(Object event);
}
