/*
 * Builds KeySyncTask instances that run start-up migrations in a fixed order: the preferences
 * secret, the readback preferences, then the endpoint check. Both factory methods build the same
 * step list; they differ only in the callback and in which store the endpoint check reads.
 */
package app.ble.session;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/** Builds the start-up migration of stored data: the stored secret, the readback keys, then the endpoint check. */
public final class KeySyncFactory implements SessionFactory {
    public final Context context;
    public final EventEditor events;
    public final EndpointStore store;

    public KeySyncFactory(Context context, EventEditor events, EndpointStore store) {
        this.context = context;
        this.events = events;
        this.store = store;
    }

    /**
     * A new list on each call, so every task gets its own migration step objects; Arrays.asList
     * fixes the list's size.
     */
    private List<MigrationItem> migrations(EndpointStore endpointStore) {
        return Arrays.asList(new PreferencesStorage(context), new ReadbackPreferences(context), new EndpointChecker(endpointStore));
    }

    @Override
    public KeySyncTask createDefaultSession() {
        // Null callback: the task built here reports only through the events editor.
        return new KeySyncTask(migrations(store), events, null);
    }

    @Override
    public KeySyncTask createSession(MobileKeysCallback mobileKeysCallback, ApiClient apiClient, SessionContext sessionSettings,
                                     EndpointStore readerConfig, Queue<ProtocolKey> queue, List<? extends ApplicationProperty> list) {
        // Only the callback and readerConfig are used; the client, settings, queue and properties
        // are not passed on.
        return new KeySyncTask(migrations(readerConfig), events, mobileKeysCallback);
    }
}
