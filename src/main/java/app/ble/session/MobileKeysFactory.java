/*
 * Wires the SDK's object graph: one application context, secure element connection, access
 * manager, device store, network receiver and analytics session all feed a single
 * ObservableMobileKeys. The finished keys object is then registered as listener on the secure
 * element and the store, so those two registrations must follow its construction.
 */
package app.ble.session;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EventParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.util.Collections;
import java.util.UUID;

/** The SDK's composition root: builds the mobile keys and what they need, for MobileKeysApi.initialize. */
public final class MobileKeysFactory {
    private MobileKeysFactory() {
    }

    public static ObservableMobileKeys create(Context context, ApiConfiguration configuration) {
        // The application context is used for every long-lived object, so none of them holds the
        // caller's activity.
        Context app = context.getApplicationContext();
        Performer guard = new ReflectiveInitializer(app);
        SecureElementConnection secureElement = SecureElements.createConnection();
        SeosAccessManager accessManager = new SeosAccessManager(secureElement, guard);
        DeviceInfoStore store = new DeviceInfoStore(app);
        ConnectivityReceiver network = new ConnectivityReceiver(app);
        // Each create call tags its analytics session with a fresh random UUID.
        EventEditor events = new AnalyticsSession(app, store, network, UUID.randomUUID().toString(), new EventParameters(null),
                Collections.singletonList(new RemoteEventFilter(app, configuration.applicationId())));
        Environment environment = configuration.environment();
        // Without a configured environment the connection's no-argument constructor is used.
        MobileKeysConnection connection = environment == null ? new MobileKeysConnection() : new MobileKeysConnection(environment);
        // Two separate MainThreadExecutor instances are made: one drives the TaskScheduler, the
        // other is passed on directly.
        ObservableMobileKeys mobileKeys = new ObservableMobileKeys(accessManager, new TaskScheduler(new MainThreadExecutor()),
                configuration, new PreferenceQueue(app), events, store, network, new KeySyncFactory(app, events, store),
                new MobileKeyLister(accessManager), new EndpointInfoFetcher(accessManager, store, environment),
                new MainThreadExecutor(), connection, guard);
        // Registration needs the finished keys object, which is why it comes after construction.
        secureElement.registerListener(mobileKeys);
        store.registerPrefsListener(mobileKeys);
        return mobileKeys;
    }
}
