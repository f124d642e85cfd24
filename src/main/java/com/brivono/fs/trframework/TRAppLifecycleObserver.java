package com.brivono.fs.trframework;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import unnamed.AppLogger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.lifecycle.Lifecycle;
import unnamed.AppState;
import unnamed.SyncManager;

/**
 * Lifecycle observer which can be used to detect when the app has moved between the foreground and background states.
 */
public class TRAppLifecycleObserver implements LifecycleObserver
{
    /**
     * Listener interface which receives notifications when the application moves between the Foreground and
     * Background states.
     *
     */

    public interface AppStateListener
    {
        /**
         * The application has moved between Foreground and Background states
         *
         * @param newState the new state of the app
         */

        void onAppStateChanged(AppState newState);

        /**
         * Triggered after a change to the device idle mode.
         *
         * @param deviceIdleModeEnabled true if the device has entered low power idle mode
         *
         */

        void onIdleModeChanged(boolean deviceIdleModeEnabled);
    }

    /**
     * Static entry point that lets the anonymous receiver in setupBroadcastReceiver reach the
     * instance method.
     */
    public static void handleBroadcast(TRAppLifecycleObserver observer, Context context, Intent intent) 
	{
        observer.handleBroadcastEvent(context, intent);
		
    }

    /**
     * Set only by init and null until then. Each later init replaces it with an observer that
     * starts with an empty listener list and registers another broadcast receiver.
     */
    public static TRAppLifecycleObserver instance;

    public Context context;
    public AppState appState = AppState.Unknown;
    public final List<TRAppLifecycleObserver.AppStateListener> listeners = new ArrayList<>();




    /**
     * Initialize the class for use.
     *
     */

    public static void init(Context context)
    {
        instance = new TRAppLifecycleObserver(context);
    }

    /**
     * Gets a printable {@code boolean} indicating whether the device is currently screen locked.
     *
     * @return "true" or "false" as a {@link String}
     */
    public static String isDeviceLockedText()
    {
        return isDeviceLocked() ? "true" : "false";
    }

    /**
     * Registers an {@link TRAppLifecycleObserver.AppStateListener} to receive events.
     *
     * @param listener the listener to register
     */

    public static void registerListener(TRAppLifecycleObserver.AppStateListener listener)
    {
        // Listeners registered before init are dropped without notice.
        if (instance != null)
        {
            instance.addListener(listener);
        }
    }

    /**
     * Creates the observer, adds it to the process lifecycle and sets up the broadcast receiver.
     *
     * @param context the context to use
     */

    public TRAppLifecycleObserver(Context context)
    {
        // context must be assigned before setupBroadcastReceiver runs, because the receiver is
        // registered through it.
        this.context = context;
        // go watch me in the lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        setupBroadcastReceiver();
    }

    /**
     * Gets a printable representation of the application's state as a {@link String}.
     *
     * @return a printable representation of the application's state as a {@link String}
     */
    public static String getAppStateName()
    {
        return getCurrentAppState().name();
    }

    /**
     * Gets the application's state.
     *
     * @return the {@link AppState} of the application
     */
    public static AppState getCurrentAppState()
    {
        AppState appState = AppState.Unknown;
        try
        {
            // Before init, instance is null. The resulting exception is logged and Unknown is
            // returned.
            appState = instance.getAppState();
        }
        catch (Exception e)
        {
            AppLogger.logException(TRAppLifecycleObserver.class, "getAppState", e);
        }
        return appState;
    }

    /**
     * Gets a {@code boolean} representing whether the device is currently screen locked.
     *
     * @return {@code true} if the device is locked, {@code false} otherwise
     */
    public static boolean isDeviceLocked()
    {
        try
        {
            // Returns false when not initialized, when no KeyguardManager is available, or on any
            // error.
            if (instance != null && instance.context != null)
            {
                KeyguardManager keyguardManager = (KeyguardManager) instance.context.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null)
                {
                    return keyguardManager.isKeyguardLocked();
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.logException(TRAppLifecycleObserver.class, "isDeviceLocked", e);
        }
        return false;
    }

    /**
     * Gets whether the application is in the background state.
     *
     * @return {@code true} if the application is in the background state, {@code false} otherwise
     */
    public static boolean isInBackground()
    {
        return getCurrentAppState() == AppState.Background;
    }

    /**
     * Gets the application's state as a {@link AppState}.
     *
     * @return the {@link AppState} of the application
     */
    public AppState getAppState()
    {
        return this.appState;
    }

    /**
     * Called when app is created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) public void created()
    {
        logLifecycleEvent("ON_CREATE");
    }

    /**
     * Called when the app is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) public void destroyed()
    {
        logLifecycleEvent("ON_DESTROY");
        // ON_DESTROY maps to Background like ON_STOP, so it is a no-op if ON_STOP already ran.
        changeAppState(AppState.Background);
    }

    /**
     * Called when the app is resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) public void resumed()
    {
        logLifecycleEvent("ON_RESUME");
        // ON_START and ON_RESUME both map to Foreground. changeAppState ignores the repeat, so
        // listeners hear one change.
        changeAppState(AppState.Foreground);
    }

    /**
     * Called when the app is started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START) public void started()
    {
        logLifecycleEvent("ON_START");
        changeAppState(AppState.Foreground);
    }

    /**
     * Called when the app is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP) public void stopped()
    {
        logLifecycleEvent("ON_STOP");
        changeAppState(AppState.Background);
    }

    public final void changeAppState(AppState newState)
    {
        // Only real transitions are logged, broadcast and passed to listeners.
        if (newState != appState)
        {
            log("changeAppState", "Phone state changed from " + appState + " to " + newState);
            // The field is updated before broadcasting because broadcastAppState reads appState,
            // not the argument.
            appState = newState;

            broadcastAppState();
            notifyAppStateChanged(newState);
        }
    }

    public final void logLifecycleEvent(String event)
    {
        AppLogger.debug(TRAppLifecycleObserver.class, "logLifecycleEvent", event);
    }

    public synchronized void addListener(TRAppLifecycleObserver.AppStateListener listener)
    {
        listeners.add(listener);
    }

    public final synchronized void notifyAppStateChanged(AppState newState)
    {
        try
        {
            // Listeners run while this object's lock is held, so addListener blocks meanwhile. An
            // exception from one listener ends the loop, and the listeners after it miss the
            // event.
            for (TRAppLifecycleObserver.AppStateListener listener : listeners)
            {
                listener.onAppStateChanged(newState);
            }
        }
        catch (Exception e)
        {
            AppLogger.logException(TRAppLifecycleObserver.class, "notifyListenersAppStateChanged", e);
        }
    }

    /**
     * Notify all registered listeners that the device idle mode has changed.
     *
     * @param deviceIdleModeEnabled true if the device has entered idle mode
     */

    public final synchronized void notifyIdleModeChanged(boolean deviceIdleModeEnabled)
    {
        try
        {
            // Same rule as notifyAppStateChanged: a throwing listener stops delivery to the rest.
            for (TRAppLifecycleObserver.AppStateListener listener : listeners)
            {
                listener.onIdleModeChanged(deviceIdleModeEnabled);
            }
        }
        catch (Exception e)
        {
            AppLogger.logException(TRAppLifecycleObserver.class, "notifyListenersIdleModeChanged", e);
        }
    }

    public final void broadcastAppState()
    {
        Intent intent = new Intent("AppStateChanged");
        // The extra carries the enum name, such as "Foreground" or "Background".
        intent.putExtra("ExtraAppState", appState.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sets up the broadcast receiver which listens for Idle Mode and Power Save Mode Changed broadcasts.
     */

    public final void setupBroadcastReceiver() {
        try
        {
            IntentFilter filter = new IntentFilter();

            // The idle mode action exists only from API 23 and power save only from API 21. On
            // older releases the filter gets fewer or no actions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            }

            BroadcastReceiver receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    
					TRAppLifecycleObserver.handleBroadcast(TRAppLifecycleObserver.this, context, intent);
                }
            };
            // Registration errors are only logged. App state tracking from the lifecycle keeps
            // working without the receiver.
            context.registerReceiver(receiver, filter);
        }
        catch (Exception e)
        {
            AppLogger.logException(TRAppLifecycleObserver.class, "setupBroadcastReceiver", e);
        }
    }

    /**
     * Handles the Broadcast events for Power Save Mode Changed and Idle Mode Changed.
     *
     * @param context context for retrieving the Power Manager
     * @param intent  the event intent
     */

    public final void handleBroadcastEvent(Context context, Intent intent) {
        try
        {
            AppLogger.logIntent(getClass(), "handleBroadcastEvent", "", intent);
            log("handleBroadcastEvent", AppLogger.describeIntent(intent));
            // A null action fails both equalsIgnoreCase checks, so such intents are only logged.
            if (intent != null)
            {
                // idle mode broadcast is only registered on Marshmallow and later
                if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equalsIgnoreCase(intent.getAction()))
                {
                    Boolean deviceIdleModeEnabled = queryIdleMode(context);
                    // Listeners are told only when idle mode could be read. The log line below
                    // queries it a second time.
                    if (deviceIdleModeEnabled != null)
                    {
                        notifyIdleModeChanged(deviceIdleModeEnabled);
                    }
                    log("handleBroadcastEvent", "Idle Mode Changed to: " + getIdleModeText(context));
                }
                else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equalsIgnoreCase(intent.getAction()))
                {
                    // Power save changes are logged but never forwarded to listeners.
                    log("handleBroadcastEvent", "Power Save Mode Changed to: " + getPowerSaveModeText(context));
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.logException(TRAppLifecycleObserver.class, "handleBroadcastEvent", e);
        }
    }

    /**
     * Gets printable representation of the state of the Idle Mode for Marshmallow+.
     *
     * @param context context for retrieving the Power Manager
     */

    public final String getIdleModeText(Context context) {
        // Returns "null" below API 23 or when no PowerManager is available.
        String idleModeText = "null";

        Boolean idleModeEnabled = queryIdleMode(context);
        if (idleModeEnabled != null)
        {
            if (idleModeEnabled)
            {
                idleModeText = "true";
            }
            else
            {
                idleModeText = "false";
            }
        }

        return idleModeText;
    }

    /**
     * Returns whether Idle Mode is enabled via a {@link Boolean}, can be {@code null}.
     *
     * @param context context for retrieving the Power Manager
     * @return whether Idle Mode is enabled as {@code null}, {@code true}, or {@code false}
     */

    public final Boolean queryIdleMode(Context context) {
        Boolean idleModeEnabled = null;
        // Stays null below API 23 or when the PowerManager cannot be obtained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            PowerManager pm = getPowerManager(context);
            if (pm != null)
            {
                idleModeEnabled = pm.isDeviceIdleMode();
            }
        }

        return idleModeEnabled;
    }

    /**
     * Gets printable representation of the state of the Power Save Mode for Lollipop+.
     *
     * @param context context for retrieving the Power Manager
     */

    public final String getPowerSaveModeText(Context context) {
        String powerSaveModeText = "null";

        Boolean powerSaveModeEnabled = queryPowerSaveMode(context);
        if (powerSaveModeEnabled != null)
        {
            if (powerSaveModeEnabled)
            {
                powerSaveModeText = "true";
            }
            else
            {
                powerSaveModeText = "false";
            }
        }

        return powerSaveModeText;
    }

    /**
     * Returns whether Power Save Mode is enabled via a {@link Boolean}, can be {@code null}.
     *
     * @param context context for retrieving the Power Manager
     * @return whether Power Save Mode is enabled as {@code null}, {@code true}, or {@code false}
     */

    public final Boolean queryPowerSaveMode(Context context) {
        Boolean powerSaveModeEnabled = null;
        // Stays null below API 21 or when no PowerManager is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            PowerManager pm = getPowerManager(context);
            if (pm != null)
            {
                powerSaveModeEnabled = pm.isPowerSaveMode();
            }
        }

        return powerSaveModeEnabled;
    }

    /**
     * Returns the {@link PowerManager} of the Android system, can be {@code null}.
     *
     * @param context context for retrieving the Power Manager
     */

    public final PowerManager getPowerManager(Context context) {
        PowerManager pm = null;
        // A null context yields null without logging. A failing lookup is logged and also yields
        // null.
        if (context != null)
        {
            try
            {
                pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            }
            catch (Exception e)
            {
                AppLogger.logException(TRAppLifecycleObserver.class, "getPowerManager", e);
            }
        }

        return pm;
    }

    public static void log(String method, String msg)
    {
        SyncManager.logDebug(TRAppLifecycleObserver.class, method, msg);
    }
}
