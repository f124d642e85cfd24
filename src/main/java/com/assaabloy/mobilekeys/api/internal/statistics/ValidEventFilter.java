package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Set;

/** The statistics events the server wants reported (JSON). */
public final class ValidEventFilter {
    private final Set<String> events;

    public ValidEventFilter(Set<String> events) {
        this.events = events;
    }

    public Set<String> getEvents() {
        return events;
    }
}
