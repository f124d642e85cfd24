package unnamed;

import android.content.Context;

import com.brivono.fs.trframework.TRDevice;

/**
 * The settings of one lock session: what it is for, the device and pin, and the timeouts and
 * limits taken from the framework settings.
 */
public class SyncConfig {

    public static final String LOG_TAG = "TRFramework";

    public Context context;
    public TRDevice device;
    public SessionRequestType requestType;
    public String pinCode;
    public OperationType operation;
    public int startState;
    public FrameworkSettings settings;

    public long connectWatchdogTimeout = 60000;
    public long operationTimeout = 10000;
    public int maxConnectionAttempts = 5;
    public long postConnectDelay = 500;
    public int maxIdentityFailures = 2;
    public long responseTimeout = 2000;
    public long writeTimeout = 2000;
    public long disconnectTimeout = 10000;
    public long resendDelay = 500;

    public SyncConfig(Context context) {
        this.context = context;
        TrDatabase db = TrDatabase.getInstance();
        if (db != null) {
            responseTimeout = db.getBtleMessageTimeout();
        }
    }
}
