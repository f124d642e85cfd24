/*
 * Collects what is known of this endpoint: its Seos id, whether it is personalised, the server
 * environment and the time of the last server sync. When the data was read from the applet it also
 * holds the endpoint parameters, and values derived from them are null without those parameters.
 * The download URL is asked of the store on every call. Equality and hashing use only the id, the
 * personalisation and the environment, not the sync time or the parameters.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import app.ble.session.EndpointStore;
import app.ble.session.TagDescriptor;

import java.util.Objects;

/** What the secure element and the server know of this endpoint. */
public final class EndpointInfo {
    private final String seosId;
    private final boolean personalized;
    private final Environment environment;
    private final EndpointStore store;
    /**
     * The only field that changes after construction, through setLastServerSync.
     */
    private long lastServerSync;
    private EndpointParameters parameters;

    public EndpointInfo(String seosId, boolean personalized, Environment environment, EndpointStore store) {
        this.seosId = seosId;
        this.personalized = personalized;
        this.environment = environment;
        this.store = store;
        // With no Seos id nothing is looked up and the sync time is -1. Otherwise the store
        // supplies the value saved for that id.
        this.lastServerSync = seosId == null ? -1L : store.fetchEndpointInfo(seosId);
    }

    /**
     * What the Seos applet holds: its endpoint parameters, and the descriptor written when the endpoint was
     * personalised (TagDescriptor.NONE before).
     */
    public EndpointInfo(TagDescriptor descriptor, Environment environment, EndpointParameters parameters,
                        SelectionResult selection, long lastServerSync, EndpointStore store) {
        this(parameters.seosId(), descriptor.isKnown(), environment, store);
        this.parameters = parameters;
        // The caller's sync time replaces the one the delegated constructor just read from the
        // store.
        this.lastServerSync = lastServerSync;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        // EncryptionAlgorithm.fromId maps the stored numeric id. The hash getter below does the
        // same with its own parameter id.
        return parameters == null ? null : EncryptionAlgorithm.fromId(parameters.number(EndpointParameters.ENCRYPTION_ALGORITHM));
    }

    public HashAlgorithm getHashAlgorithm() {
        return parameters == null ? null : HashAlgorithm.fromId(parameters.number(EndpointParameters.HASH_ALGORITHM));
    }

    public String getAllocatedFileSystemSize() {
        // The size is handed out as the decimal text of the stored number.
        return parameters == null ? null : String.valueOf(parameters.number(EndpointParameters.FILE_SYSTEM_SIZE));
    }

    public String getEndpointAppVersion() {
        return parameters == null ? null : parameters.text(EndpointParameters.APP_VERSION);
    }

    public String getToolsVersion() {
        return parameters == null ? null : parameters.text(EndpointParameters.TOOLS_VERSION);
    }

    public String getFileSystemVersion() {
        return parameters == null ? null : parameters.text(EndpointParameters.FILE_SYSTEM_VERSION);
    }

    public String getUsername() {
        return parameters == null ? null : parameters.text(EndpointParameters.USERNAME);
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
        // -1 stands for no environment. Two endpoints without one therefore match on this part of
        // equals.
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
        // Hashes only a subset of the fields that equals compares, so objects that are equal
        // always get the same hash.
        return Objects.hash(seosId, personalized, getInvitationCode());
    }
}
