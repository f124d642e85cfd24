package unnamed;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenlatia.MainApp;

/** Logs an app event to the analytics. */
public class EventTracker {
    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(MainApp.getContext()).logEvent(name, params);
    }
}
