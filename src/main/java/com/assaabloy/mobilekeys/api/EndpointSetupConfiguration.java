/*
 * Options of an endpoint setup, filled in through its Builder. Each build call copies the
 * builder's current field values into a new object, so one builder can produce several
 * configurations.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

/** Options of an endpoint setup. */
public final class EndpointSetupConfiguration {
    private final ApplicationProperty[] applicationProperties;
    private final SetupAkeKey setupAkeKey;

    private EndpointSetupConfiguration(Builder builder) {
        this.applicationProperties = builder.applicationProperties;
        this.setupAkeKey = builder.setupAkeKey;
    }

    public ApplicationProperty[] applicationProperties() {
        return applicationProperties;
    }

    /** The key to set the endpoint up with, null for the applet's own. */
    public SetupAkeKey setupAkeKey() {
        return setupAkeKey;
    }

    public static final class Builder {
        /**
         * Defaults to an empty array, so a configuration built without calling
         * setApplicationProperties returns an empty array, not null.
         */
        private ApplicationProperty[] applicationProperties = new ApplicationProperty[0];
        private SetupAkeKey setupAkeKey;

        public Builder setApplicationProperties(ApplicationProperty... applicationProperties) {
            // The array is kept as passed, not copied, so later changes to it show in every
            // configuration built from it.
            this.applicationProperties = applicationProperties;
            return this;
        }

        public Builder setSetupAkeKey(SetupAkeKey setupAkeKey) {
            this.setupAkeKey = setupAkeKey;
            return this;
        }

        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration(this);
        }
    }
}
