package unnamed;

import android.content.Context;

/** Refreshes the Onity keys when a push asks for it: a sync of the lock framework with its server. */
public class OnityUpdater {
    private static final OnityUpdater INSTANCE = new OnityUpdater();
    private Context context;

    public static OnityUpdater getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the framework if needed, so that the keys can be synced. */
    public void updateKeys(Context context) {
        OnityManager.getInstance().init(context);
    }

    public void sync() {
        if (SyncManager.isInstanceReady() && SyncManager.getInstance().isAuthorized())
            SyncManager.getInstance().startSync(SyncRequest.create("OnityKeysUpdate"));
    }
}
