package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import app.ble.session.EndpointStore;

import java.util.Objects;

/** What the secure element and the server know of this endpoint. */
public final class EndpointInfo {
    private final String seosId;
    private final boolean personalized;
    private final Environment environment;
    private final EndpointStore store;
    private long lastServerSync;

    public EndpointInfo(String seosId, boolean personalized, Environment environment, EndpointStore store) {
        this.seosId = seosId;
        this.personalized = personalized;
        this.environment = environment;
        this.store = store;
        this.lastServerSync = seosId == null ? -1L : store.fetchEndpointInfo(seosId);
    }

    public String getSeosId() {
        return seosId;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    /** The display name of the server environment the endpoint was set up with, null before setup. */
    public String getServer() {
        return environment == null ? null : environment.displayName();
    }

    /** The environment code that the endpoint's invitation code named. */
    public int getInvitationCode() {
        return environment == null ? -1 : environment.code();
    }

    public String getDirectDownloadURL() {
        return store.getEndpoint();
    }

    public long getLastServerSync() {
        return lastServerSync;
    }

    public void setLastServerSync(long lastServerSync) {
        this.lastServerSync = lastServerSync;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EndpointInfo)) {
            return false;
        }
        EndpointInfo info = (EndpointInfo) other;
        return personalized == info.personalized && getInvitationCode() == info.getInvitationCode()
                && Objects.equals(seosId, info.seosId) && Objects.equals(getServer(), info.getServer());
    }

    @Override
    public int hashCode() {
        return Objects.hash(seosId, personalized, getInvitationCode());
    }
}
