/*
 * Finishes the clock-update branch of a device open. Success reopens the device with rtcUpdate
 * false, so no second clock update can follow. Failure reports the error and runs the same
 * finishing steps as a completed open.
 */
package unnamed;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;

// Callback for response to a real-time clock update action
public class RtcUpdateCallback implements BrokerSession.DeviceActionDelegate {

    public final DeviceOpenCallback parent;

    public RtcUpdateCallback(DeviceOpenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(TRDevice device, TRError error) {
        if (error == null) {
            AppLogger.debug(RtcUpdateCallback.class, "requestOpen", "\n\n\n Attempting Open after RTC Update \n\n\n");
            // This call pauses discovery again, and discovery resumes only when the retried open
            // completes.
            parent.syncManager.openDeviceInternal(device, parent.source, false, parent.callback);
        } else {
            SyncManager.notifyDeviceCallback(parent.syncManager, parent.callback, device, error);
            SyncManager.triggerAutosync(parent.syncManager, "TRSyncTriggerAfterRequestOpen");
            SyncManager.getEngine(parent.syncManager).resumeDiscovery();
        }
    }
}
