package app.ble.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules a restart of a {@linkplain Service} through the {@linkplain AlarmManager}.
 *
 * @param <T> The service type
 */

public class ServiceRestarter<T extends Service> {

    public static final int RESTART_DELAY_MS = 60000; // 1 min

    public int requestCode;

    // default request code
    public ServiceRestarter() {
        this.requestCode = 99;
    }

    /**
     * @param requestCode the request code passed to
     *                    {@linkplain PendingIntent#getService}
     */
    public ServiceRestarter(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Schedule a service restart {@linkplain
     * #RESTART_DELAY_MS} milliseconds from now.
     *
     * @param service The service instance to schedule the
     *                alarm for.
     */
    public void scheduleRestart(T service) {
        this.scheduleAlarm(service);
    }

    /**
     * Schedule the restart alarm again.
     *
     * @param service The {@linkplain Service} to
     *                reschedule.
     */
    public void rescheduleRestart(T service) {
        this.scheduleAlarm(service);
    }


    /**
     * Schedule an {@linkplain android.app.AlarmManager} to
     * restart the {@linkplain Service} instance provided,
     * using a one-shot {@linkplain PendingIntent}.
     *
     * @param service The {@linkplain Service} to restart.
     */

    private void scheduleAlarm(T service) {
        final Class<?> serviceClass = service.getClass();
        final Intent intent = new Intent(service.getApplicationContext(), serviceClass);
        intent.setPackage(service.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PendingIntent pendingIntent = PendingIntent.getService(service, this.requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager sAlarmManager = (AlarmManager) service.getSystemService(StringDecoder.decode("", '\u0084', '\u0002'));
        sAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RESTART_DELAY_MS, pendingIntent);
    }

}
