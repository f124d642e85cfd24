package unnamed;

import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import app.ble.session.KeyScanService;

/**
 * The ASSA ABLOY door glue over the mobile-keys SDK: the door opens when the phone is held to the reader,
 * once the SDK's endpoint is set up; until the SDK is initialised the screen is told why it cannot open.
 */
public class AssaAbloyManager {
    public static final String VENDOR_ASSA_ABLOY = "assaabloy";
    private static final AssaAbloyManager INSTANCE = new AssaAbloyManager();
    private Context context;
    private DoorCallback doorCallback;
    private AssaAbloyCallback statusCallback;
    private boolean ready = false;
    private boolean scanning = false;

    public static AssaAbloyManager getInstance() {
        return INSTANCE;
    }

    /** Initialises the SDK for this app (its package and version, the environment its invitation code names). */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        try {
            String version = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            MobileKeysApi.getInstance().initialize(this.context,
                    new ApiConfiguration(this.context.getPackageName(), version, null), null);
        } catch (Exception | LinkageError e) {
            Timber.tag(VENDOR_ASSA_ABLOY).w(e, "Mobile keys SDK not initialised");
        }
    }

    public void connect(Context context) {
        try {
            MobileKeys mobileKeys = MobileKeysApi.getInstance().getMobileKeys();
            ready = mobileKeys.isEndpointSetupComplete();
            if (statusCallback == null)
                return;
            if (ready)
                statusCallback.onReady();
            else
                statusCallback.onError("Mobile keys endpoint is not set up");
        } catch (IllegalStateException | MobileKeysException e) {
            ready = false;
            if (statusCallback != null)
                statusCallback.onError(e.getMessage());
        }
    }

    public void setDoorCallback(DoorCallback doorCallback) {
        this.doorCallback = doorCallback;
    }

    public void setStatusCallback(AssaAbloyCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /** Starts the SDK's scan service, which scans for readers and opens them once the SDK is initialised. */
    public void startScanning() {
        scanning = ready;
        if (context != null) {
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            context.startService(new Intent(context, BleScanService.class));
        }
        if (doorCallback == null)
            return;
        if (ready)
            doorCallback.onSuccess();
        else
            doorCallback.onError("Mobile keys are not ready");
    }

    public void stopScanning() {
        scanning = false;
        if (context != null)
            KeyScanService.requestStop(context);
    }

    /** The door opens at the reader: opening asks the phone to be presented to it. */
    public void openDoor() {
        startScanning();
    }

    public void destroy() {
        stopScanning();
        doorCallback = null;
        statusCallback = null;
    }
}
