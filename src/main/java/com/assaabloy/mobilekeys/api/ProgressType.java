package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

/** The step an endpoint update has reached, one per kind of server command. */
public enum ProgressType {
    ISSUE,
    REVOKE,
    UPDATE,
    POLL,
    UNINSTALL;

    public static ProgressType fromCommandType(SeosCommandType commandType) {
        return valueOf(commandType.name());
    }
}
