/*
 * Each call builds a new AndroidGattConnection from the given context, executor, UUID pairs,
 * listener, options and priority mode.
 */
package app.ble.session;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/** Opens the GATT connections to readers. */
public class ReaderSource {
    /**
     * The class is not final, so a subclass can override this to supply another GattConnection.
     */
    public GattConnection openConnection(Context context, TaskExecutor taskExecutor, Map<Integer, UuidPair> uuidPairs,
            ConnectionListener listener, ConnectionOptions options, ConnectionOptions.PriorityMode priorityMode) {
        return new AndroidGattConnection(context, taskExecutor, uuidPairs, listener, options, priorityMode);
    }
}
