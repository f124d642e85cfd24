package com.zenlatia.model;

/** The server's answer to a device registration: the device's id and secret. */
public class Device {
    private String id;
    private String secret;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }
}
