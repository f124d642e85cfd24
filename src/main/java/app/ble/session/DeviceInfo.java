package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

/** A central connected to the phone's GATT server; pending while it is subscribed to our notifications. */
public final class DeviceInfo extends Device {
    private boolean pending;

    public DeviceInfo(String address, String name) {
        super(name, address);
    }

    public boolean getPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
