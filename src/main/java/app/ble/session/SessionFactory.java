/*
 * Declares two ways to build a KeySyncTask: one with no arguments, one from a callback, API
 * client, session settings, endpoint store, queue of protocol keys and application properties.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

public interface SessionFactory {
    KeySyncTask createDefaultSession();

    KeySyncTask createSession(MobileKeysCallback mobileKeysCallback, ApiClient apiClient, SessionContext sessionSettings, EndpointStore readerConfig, Queue<ProtocolKey> queue, List<? extends ApplicationProperty> list);
}
