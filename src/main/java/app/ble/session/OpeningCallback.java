/*
 * Callback given the reader, the opening type and a completion flag for one opening.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

public interface OpeningCallback {
    void run(Reader reader,
            OpeningType openingType, boolean isCompleted);
}
