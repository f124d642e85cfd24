package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

/**
 * The Salto door glue. The Salto SDK itself is not part of this program (only its R class remains): scanning
 * tells whether Bluetooth is on, and an opening reports that no Salto SDK is there to open the door.
 */
public class SaltoManager {
    public static final String VENDOR_SALTO = "salto";
    private static final SaltoManager INSTANCE = new SaltoManager();
    private DoorCallback doorCallback;
    private DoorCallback startCallback;

    public static SaltoManager getInstance() {
        return INSTANCE;
    }

    public void setDoorCallback(DoorCallback doorCallback) {
        this.doorCallback = doorCallback;
    }

    public void setStartCallback(DoorCallback startCallback) {
        this.startCallback = startCallback;
    }

    public void startScanning() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (doorCallback == null)
            return;
        if (adapter != null && adapter.isEnabled())
            doorCallback.onSuccess();
        else
            doorCallback.onError("Bluetooth is off");
    }

    public void openDoor(Activity activity, String key) {
        if (startCallback != null)
            startCallback.onError("No Salto SDK to open the door with key");
    }
}
