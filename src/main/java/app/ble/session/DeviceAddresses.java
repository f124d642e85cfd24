package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

public final class DeviceAddresses {
    public static final String addressOf(Device device) {
        String address;
        return (device == null || (address = device.address()) == null) ? StringDecoder.decodeStringWide("", 'o', '\u009c', '\u0001') : address;
    }
}
