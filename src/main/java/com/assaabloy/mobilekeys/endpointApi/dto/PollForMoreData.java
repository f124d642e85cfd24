package com.assaabloy.mobilekeys.endpointApi.dto;

/** A setup command that asks the endpoint to wait and then ask again. */
public final class PollForMoreData extends SetupCommand {
    private long pollIntervalMillis;

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }
}
