package com.assaabloy.mobilekeys.api.ble.profile;

/** The communication profile a reader advertises. */
public enum CommunicationProfileVersion {
    V0,
    V1,
    V1NA
}
