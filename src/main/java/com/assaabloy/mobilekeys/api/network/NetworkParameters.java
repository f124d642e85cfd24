/*
 * Holds the two timeouts, in milliseconds, of a network reader connection: one for setting up the
 * connection and one for each packet exchanged, kept as given.
 */
package com.assaabloy.mobilekeys.api.network;

/** Timeouts of a connection to a network reader, in milliseconds. */
public final class NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    public NetworkParameters(int connectionTimeout, int packetTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.packetTimeout = packetTimeout;
    }

    public int connectionTimeout() {
        return connectionTimeout;
    }

    public int packetTimeout() {
        return packetTimeout;
    }
}
