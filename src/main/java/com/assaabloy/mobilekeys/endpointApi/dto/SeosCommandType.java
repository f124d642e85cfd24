package com.assaabloy.mobilekeys.endpointApi.dto;

/** What a server command asks of the secure element. */
public enum SeosCommandType {
    ISSUE,
    REVOKE,
    UPDATE,
    POLL,
    UNINSTALL
}
