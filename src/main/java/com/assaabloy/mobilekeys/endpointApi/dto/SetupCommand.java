package com.assaabloy.mobilekeys.endpointApi.dto;

/** A command of the endpoint setup exchange (JSON): its id and type; AKE and POLL commands carry more. */
public class SetupCommand {
    private String commandId;
    private SetupCommandType commandType;

    public String getCommandId() {
        return commandId;
    }

    public SetupCommandType getCommandType() {
        return commandType;
    }
}
