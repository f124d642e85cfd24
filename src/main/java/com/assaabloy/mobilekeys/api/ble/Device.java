package com.assaabloy.mobilekeys.api.ble;

/** A Bluetooth device, known by its name and address. */
public class Device {
    private String name;
    private final String address;

    public Device(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String address() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
