package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;

/** How the app set the SDK up: its id and description, and the server environment (null: the invitation code's). */
public final class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final Environment environment;

    public ApiConfiguration(String applicationId, String applicationDescription, Environment environment) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.environment = environment;
    }

    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public Environment environment() {
        return environment;
    }
}
