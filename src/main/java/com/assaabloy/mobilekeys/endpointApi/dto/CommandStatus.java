package com.assaabloy.mobilekeys.endpointApi.dto;

/** How a server command went, as acknowledged to the server. */
public enum CommandStatus {
    OK,
    FAILED
}
