package com.assaabloy.mobilekeys.endpointApi.dto;

/** What a setup command from the server asks for. */
public enum SetupCommandType {
    POLL,
    AKE,
    CDM,
    PERSONALIZE
}
