package unnamed;

import com.zenlatia.lock.LockActivity;

/** Ends an Onity opening on the lock screen, as SaltoStartCallback. */
public class OnityStartCallback extends SaltoStartCallback {

    public OnityStartCallback(LockActivity activity) {
        super(activity);
    }
}
