package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;
import com.zenlatia.model.User;
import com.zenlatia.model.UserVisit;
import com.zenlatia.mtpa.R;

import java.util.ArrayList;

/**
 * The Onity door glue over the lock framework (SyncManager): starts the framework, authorizes it with the auth
 * code and PIN of the current stay (the visit's site data), finds the doors in reach and opens the nearest one
 * with the PIN, telling the lock screen through its callbacks. The framework's sync URL is a setting: the system
 * property "zenlatia.onity.url", else the string resource onity_sync_url.
 */
public class OnityManager {
    public static final String NEED_FRAMEWORK_INSTANCE = "com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE";
    private static final OnityManager INSTANCE = new OnityManager();
    private Context context;
    private boolean enabled = false;
    private DoorCallback doorCallback;
    private DoorCallback startCallback;
    private ArrayList<TRDevice> devices = new ArrayList<>();
    private String error;

    /** The framework asks for its instance (a passive scan found no running scanner): start it. */
    private final BroadcastReceiver frameworkRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            init(context);
        }
    };

    public static OnityManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            devices = new ArrayList<>();
            if (SyncManager.isInstanceReady())
                SyncManager.getInstance().stopEngine();
        }
    }

    /** Listens for the framework's request for its instance, as the framework expects of its host app from its start. */
    public void listen(Context context) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context.getApplicationContext());
        broadcasts.unregisterReceiver(frameworkRequest);
        broadcasts.registerReceiver(frameworkRequest, new IntentFilter(NEED_FRAMEWORK_INSTANCE));
    }

    /**
     * Starts the framework, its database keyed by the device's secret: the stored one in a process that a
     * background scan started, where no screen has registered the device yet.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        listen(context);
        if (!SyncManager.isInstanceReady()) {
            SyncManager.AutosyncState state = new SyncManager.AutosyncState();
            state.ready = true;
            String secret = User.getSecret() != null ? User.getSecret() : AppUtils.readInternalStoragePrivate("secret");
            SyncManager.initFramework(this.context, secret, state);
        }
        enabled = SyncManager.isInstanceReady();
    }

    /**
     * Authorizes the framework with the stay's auth code and PIN (its first sync brings the keys), else syncs the keys.
     * When another stay's authorization is in force, the framework is cleared and authorized for this stay.
     */
    public void connect() {
        if (!enabled)
            return;
        String authCode = stayValue("doorlock_auth_code");
        SharedPreferences settings = context.getSharedPreferences("OnityFramework", Context.MODE_PRIVATE);
        if (SyncManager.getInstance().isAuthorized() && authCode != null && !authCode.equals(settings.getString("authCode", null))) {
            SyncManager.getInstance().stopEngine();
            TRError err = SyncManager.clear(context);
            if (err != null) {
                report(err.getMessage());
                return;
            }
            init(context);
            if (!enabled)
                return;
        }
        if (SyncManager.getInstance().isAuthorized()) {
            OnityUpdater.getInstance().sync();
            return;
        }
        String syncUrl = System.getProperty("zenlatia.onity.url", context.getString(R.string.onity_sync_url));
        SyncManager.getInstance().authorize(authCode, syncUrl, stayValue("doorlock_pin"), err -> {
            if (err != null)
                report(err.getMessage());
            else
                settings.edit().putString("authCode", authCode).apply();
        });
    }

    public void startScanning() {
        if (!enabled) {
            report("Onity framework not started");
            return;
        }
        devices = new ArrayList<>();
        PermissionFlag options = new PermissionFlag();
        options.discoveryListener = new PermissionFlag.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted() {
            }

            @Override
            public void onDiscoveryEnded() {
            }

            @Override
            public void onDiscoveryError(boolean fatal, TRError err) {
                report(err.getMessage());
            }

            @Override
            public void onNearbyDevicesChanged(ArrayList<TRDevice> nearby) {
                boolean found = devices.isEmpty() && !nearby.isEmpty();
                devices = nearby;
                if (found) {
                    error = null;
                    if (doorCallback != null)
                        doorCallback.onSuccess();
                }
            }
        };
        SyncManager.getInstance().startEngine(options);
    }

    public void stopScanning() {
        if (enabled)
            SyncManager.getInstance().stopEngine();
    }

    /** Told at once when a door is in reach or an error came first, else when the scan finds one. */
    public void setDoorCallback(DoorCallback doorCallback) {
        this.doorCallback = doorCallback;
        if (doorCallback != null && !devices.isEmpty())
            doorCallback.onSuccess();
        else if (doorCallback != null && error != null)
            doorCallback.onError(error);
    }

    public void setStartCallback(DoorCallback startCallback) {
        this.startCallback = startCallback;
    }

    /** Opens the nearest door in reach with the stay's PIN. */
    public void openDoor() {
        if (devices.isEmpty()) {
            if (startCallback != null)
                startCallback.onError("No door in reach");
            return;
        }
        SyncManager.getInstance().openDevice(devices.get(0), stayValue("doorlock_pin"), (device, success, err) -> {
            if (startCallback == null)
                return;
            if (success)
                startCallback.onSuccess();
            else
                startCallback.onError(err.getMessage());
        });
    }

    private void report(String message) {
        error = message;
        if (doorCallback != null)
            doorCallback.onError(message);
    }

    private static String stayValue(String name) {
        return UserVisit.hotelDatas == null ? null : UserVisit.hotelDatas.get(name);
    }
}
