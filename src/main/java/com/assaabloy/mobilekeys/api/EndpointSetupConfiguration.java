package com.assaabloy.mobilekeys.api;

/** Options of an endpoint setup. */
public final class EndpointSetupConfiguration {
    private final ApplicationProperty[] applicationProperties;

    private EndpointSetupConfiguration(Builder builder) {
        this.applicationProperties = builder.applicationProperties;
    }

    public ApplicationProperty[] applicationProperties() {
        return applicationProperties;
    }

    public static final class Builder {
        private ApplicationProperty[] applicationProperties = new ApplicationProperty[0];

        public Builder setApplicationProperties(ApplicationProperty... applicationProperties) {
            this.applicationProperties = applicationProperties;
            return this;
        }

        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration(this);
        }
    }
}
