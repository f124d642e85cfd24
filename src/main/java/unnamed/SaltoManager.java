package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.oblevex.justinmobile.sdk.MobileKeySdk;

/**
 * The Salto door glue over the vendor's mobile-key SDK: scanning tells whether Bluetooth is on, and an opening
 * presents the stay's key (the lock screen's JSON "value") to the lock the phone is held to.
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
        MobileKeySdk.open(key, new MobileKeySdk.OpenListener() {
            @Override
            public void onOpened() {
                if (startCallback != null)
                    startCallback.onSuccess();
            }

            @Override
            public void onError(int error) {
                if (startCallback != null)
                    startCallback.onError("Salto error " + error);
            }
        });
    }
}
