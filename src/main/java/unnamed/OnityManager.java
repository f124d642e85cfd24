package unnamed;

import android.content.Context;

import com.brivono.fs.trframework.TRDevice;
import com.zenlatia.model.User;

import java.util.ArrayList;

/**
 * The Onity door glue over the lock framework (SyncManager): starts the framework, finds the doors in reach
 * and opens the nearest one, telling the lock screen through its callbacks.
 */
public class OnityManager {
    private static final OnityManager INSTANCE = new OnityManager();
    private Context context;
    private boolean enabled = false;
    private DoorCallback doorCallback;
    private DoorCallback startCallback;

    public static OnityManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && SyncManager.isInstanceReady())
            SyncManager.getInstance().stopEngine();
    }

    /** Starts the framework, its database keyed by the device's secret. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (!SyncManager.isInstanceReady())
            SyncManager.initFrameworkWithPassword(this.context, User.getSecret());
        enabled = SyncManager.isInstanceReady();
    }

    /** Fetches the keys when the framework is authorized; without authorization no door can be opened. */
    public void connect() {
        if (!enabled)
            return;
        if (SyncManager.getInstance().isAuthorized())
            OnityUpdater.getInstance().sync();
        else if (doorCallback != null)
            doorCallback.onError("Onity framework not authorized");
    }

    public void startScanning() {
        if (!enabled) {
            if (doorCallback != null)
                doorCallback.onError("Onity framework not started");
            return;
        }
        SyncManager.getInstance().startEngine(new PermissionFlag());
    }

    public void stopScanning() {
        if (enabled)
            SyncManager.getInstance().stopEngine();
    }

    public void setDoorCallback(DoorCallback doorCallback) {
        this.doorCallback = doorCallback;
        if (enabled && doorCallback != null) {
            if (SyncManager.getInstance().getConnectedDevices().isEmpty())
                doorCallback.onError("No door in reach");
            else
                doorCallback.onSuccess();
        }
    }

    public void setStartCallback(DoorCallback startCallback) {
        this.startCallback = startCallback;
    }

    /** Opens the first door in reach. */
    public void openDoor() {
        ArrayList<TRDevice> devices = enabled ? SyncManager.getInstance().getConnectedDevices() : new ArrayList<>();
        if (devices.isEmpty()) {
            if (startCallback != null)
                startCallback.onError("No door in reach");
            return;
        }
        SyncManager.getInstance().openDevice(devices.get(0), "app", (device, success, error) -> {
            if (startCallback == null)
                return;
            if (success)
                startCallback.onSuccess();
            else
                startCallback.onError(String.valueOf(error));
        });
    }
}
