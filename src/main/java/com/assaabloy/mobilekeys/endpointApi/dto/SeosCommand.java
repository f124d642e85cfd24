package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** A command from the server (JSON): its id and type, how long to wait before polling again, and APDUs in hex. */
public final class SeosCommand {
    private String commandId;
    private SeosCommandType seosCommandType;
    private long pollIntervalMillis;
    private List<String> snmpApdus;

    public String getCommandId() {
        return commandId;
    }

    public SeosCommandType getSeosCommandType() {
        return seosCommandType;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }
}
