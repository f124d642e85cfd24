/*
 * Device subclass adding a mutable pending flag, false until setPending changes it; address and id
 * go to the Device constructor.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

public class PendingDevice extends Device {

    public boolean pending;
    
    public PendingDevice(String address, String id) {
        super(address, id);
    }
  
    public void setPending(boolean p) {
        this.pending = p;
    }

    public boolean getPending() {
        return this.pending;
    }
}
