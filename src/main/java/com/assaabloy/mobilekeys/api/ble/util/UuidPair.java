/*
 * Immutable pair of UUIDs naming a GATT service and one characteristic within it; it is the value
 * type of the lock-service map, and neither UUID is checked for null.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

/** A GATT service and its characteristic. */
public final class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}
