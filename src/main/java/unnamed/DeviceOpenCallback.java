/*
 * Handles the result of a device open request. The engine first records the returned device. On a
 * first attempt, a retryable error starts one remote real-time clock update, handed to
 * RtcUpdateCallback. Any other outcome is reported to the caller's callback, followed by an
 * autosync check and resumed discovery.
 */
package unnamed;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;

// Callback for a request open action
public class DeviceOpenCallback implements BrokerSession.DeviceActionDelegate {

    public final SyncManager syncManager;
    public final String source;
    public final SyncManager.DeviceCallback callback;
    /**
     * When false, the open was already a retry, so its error is reported rather than retried.
     */
    public final boolean rtcUpdate;

    public DeviceOpenCallback(SyncManager parent, boolean rtcUpdate, String operationSource, final SyncManager.DeviceCallback callback) {
        syncManager = parent;
        this.rtcUpdate = rtcUpdate;
        this.source = operationSource;
        this.callback = callback;
    }

    @Override
    public void onComplete(TRDevice device, TRError error) {
        SyncManager.getEngine(syncManager).updateDevice(device);
        if (rtcUpdate && SyncManager.isRetryableErrorOf(syncManager, error)) {
            AppLogger.debug(DeviceOpenCallback.class, "requestOpen", "\n\n\n Attempting RTC Update after open \n\n\n");
            BrokerSession.remoteUpdateRtc(device, syncManager.createSyncConfig(), new RtcUpdateCallback(this));
        } else {
            SyncManager.notifyDeviceCallback(syncManager, callback, device, error);
            SyncManager.triggerAutosync(syncManager, "TRSyncTriggerAfterRequestOpen");
            SyncManager.getEngine(syncManager).resumeDiscovery();
        }
    }
}
