package com.brivono.fs.trframework;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import unnamed.PassiveScanReceiver;
import unnamed.PassiveScanner;
import unnamed.AppLogger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.SyncManager;

/**
 * Passive scan receiver which supplies the currently running {@link PassiveScanner}.
 */
@TargetApi(26)
public class DKPassiveScanReceiver extends PassiveScanReceiver
{
    /**
     * Gets the {@link PassiveScanner} which is already running if
     * possible.
     *
     * @param context the context from the system
     * @return the {@link PassiveScanner} (if available)
     */

    @Override
    public PassiveScanner getScanner(Context context)
    {
        PassiveScanner scanner = SyncManager.getBluetoothScanner();
        // With no running scanner, a framework instance is requested and null is still returned,
        // so the caller gets no scanner on this call.
        if (scanner == null)
        {
            notifyFrameworkNull(context);
        }
        return scanner;
    }

    /**
     * Broadcasts a request for a framework instance because none is available.
     *
     * @param context the context from the system
     */

    public final void notifyFrameworkNull(Context context)
    {
        try
        {
            // ask the host app to create the framework instance
            String action = "com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE";
            Intent intent = new Intent(action);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        catch (Exception e)
        {
            // Failures are logged and swallowed, so getScanner never throws from here.
            AppLogger.error(DKPassiveScanReceiver.class, "notifyFrameworkNull", e);
        }
    }
}
