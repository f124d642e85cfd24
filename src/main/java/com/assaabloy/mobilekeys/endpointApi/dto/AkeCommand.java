package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** A setup command with APDUs in hex for the secure element, and whether its session stays open after them. */
public final class AkeCommand extends SetupCommand {
    private List<String> commands;
    private boolean keepSession;

    public List<String> getCommands() {
        return commands;
    }

    public boolean isKeepSession() {
        return keepSession;
    }
}
