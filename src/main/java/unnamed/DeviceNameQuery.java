/*
 * Subclasses Volley's ServerError, optionally carrying the NetworkResponse that produced the
 * error.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

public class DeviceNameQuery extends ServerError {

    public DeviceNameQuery(NetworkResponse response) {
        super(response);
    }

    public DeviceNameQuery() {
    }
}
