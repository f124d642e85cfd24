/*
 * Bundles an identifier, name and integer threshold with a BleAdvertisement in final fields; the
 * RSSI configuration, payload and profile version getters read straight through to that
 * advertisement.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.UUID;

public class AdvertisementInfo {

    public final UUID uuid;
    public final String name;
    public final Integer threshold;
    public final BleAdvertisement advertisement;

    /**
     * Arguments come in a different order from the fields, and identifier is stored as uuid; with
     * no null checks, a null advertisement makes the delegating getters throw
     * NullPointerException.
     */
    public AdvertisementInfo(UUID identifier, BleAdvertisement advertisement, String name, Integer threshold) {
        this.uuid = identifier;
        this.advertisement = advertisement;
        this.name = name;
        this.threshold = threshold;
    }

    public RssiConfiguration getRssiConfiguration() {
        return this.advertisement.getRssiConfiguration();
    }

    public Integer getThreshold() {
        return this.threshold;
    }

    public byte[] getPayload() {
        return this.advertisement.getPayload();
    }

    public BleAdvertisement getAdvertisement() {
        return this.advertisement;
    }

    /**
     * Returns the same object as getAdvertisement.
     */
    public BleAdvertisement getRecord() {
        return this.advertisement;
    }

    public CommunicationProfileVersion getProfileVersion() {
        return this.advertisement.getCommunicationProfileVersion();
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }
}
