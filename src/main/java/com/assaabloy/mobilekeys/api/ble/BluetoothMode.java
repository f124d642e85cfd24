package com.assaabloy.mobilekeys.api.ble;

/** Which BLE roles the phone takes: central (it connects to readers), peripheral (readers connect to it), or both. */
public enum BluetoothMode {
    CENTRAL(true, false),
    PERIPHERAL(false, true),
    DUAL(true, true);

    public final boolean central;
    public final boolean peripheral;

    BluetoothMode(boolean central, boolean peripheral) {
        this.central = central;
        this.peripheral = peripheral;
    }
}
