package unnamed;

import com.zenlatia.lock.LockActivity;

/** Ends an opening on the lock screen: the opened feedback, or the open button back with the error. */
public class SaltoStartCallback implements DoorCallback {
    private final LockActivity activity;

    public SaltoStartCallback(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(activity::onDoorOpened);
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(activity::showOpenButton);
    }
}
