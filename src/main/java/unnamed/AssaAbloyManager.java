package unnamed;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import timber.log.Timber;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.util.Collections;
import java.util.Map;

import app.ble.session.DefaultScanConfig;
import app.ble.session.EventBus;
import app.ble.session.KeyScanService;
import app.ble.session.NetworkController;
import app.ble.session.ReaderConnectionSettings;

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
                    new ApiConfiguration(this.context.getPackageName(), version, null), readerConnectionSettings(this.context));
        } catch (Exception | LinkageError e) {
            Timber.tag(VENDOR_ASSA_ABLOY).w(e, "Mobile keys SDK not initialised");
        }
    }

    /**
     * How the SDK reaches the readers for this app: it scans for them as a BLE central (readers are told apart by their
     * advertisement, no lock service codes are set), always tries NFC, and opens network readers when asked.
     */
    private static ReaderConnectionSettings readerConnectionSettings(Context context) {
        ScanConfiguration scanConfiguration = new ScanConfiguration(BluetoothMode.CENTRAL, new ReaderScanning(),
                new DefaultScanConfig(Collections.<Integer>emptyList()), new OpeningTriggerMediator(), false);
        return new ReaderConnectionSettings(scanConfiguration, new NfcParameters(() -> true, false),
                new NetworkController(new NetworkParameters(5000, 2000), EventBus.getInstance(context)));
    }

    /** Scans at full speed while the door screen is open; a reader not heard for five seconds is gone. */
    private static final class ReaderScanning implements ReaderScanningParams {
        @Override
        public long scanTimeout() {
            return 5000;
        }

        @Override
        public ScanMode scanMode() {
            return ScanMode.OPTIMIZE_PERFORMANCE;
        }

        /** None: the scanner builds its filters itself. */
        @Override
        public ScanFilter.Builder scanFilterBuilder() {
            return null;
        }

        /** None: the scanner builds its settings from the scan mode. */
        @Override
        public ScanSettings scanSettings() {
            return null;
        }

        @Override
        public Map<Integer, UuidPair> lockServiceCodeUuids() {
            return Collections.emptyMap();
        }

        @Override
        public RssiSensitivity rssiSensitivity() {
            return RssiSensitivity.NORMAL;
        }

        @Override
        public SparseArray<byte[]> defaultAdvertisementVendorData() {
            return new SparseArray<>();
        }

        @Override
        public long scanCleanupInterval() {
            return 1000;
        }

        @Override
        public SignalFilterCreator getSignalFilterCreator() {
            return address -> new AmnesiacArmaSignalFilter(0.6, 2000L);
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
