package com.assaabloy.mobilekeys.api.secureelement;

/** What an uninstall that finishes later must acknowledge to the server: the command id and the acknowledgement. */
public final class AsynchronousUninstallParameters {
    private final String commandId;
    private final String acknowledgement;

    public AsynchronousUninstallParameters(String commandId, String acknowledgement) {
        this.commandId = commandId;
        this.acknowledgement = acknowledgement;
    }

}
