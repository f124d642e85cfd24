package com.assaabloy.mobilekeys.api;

/** What the app adds to the SDK's statistics: a custom event value, or null for none. */
public final class EventParameters {
    private final Number customEventValue;

    public EventParameters(Number customEventValue) {
        this.customEventValue = customEventValue;
    }

    public Number customEventValue() {
        return customEventValue;
    }
}
