/*
 * DeviceInfoStore keeps a last-sync time for each Seos ID. EndpointInfo reads its
 * getLastServerSync() from that store by its own ID, and gives -1 for an ID with nothing stored.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.EndpointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndpointStoreTest {

    @Test
    public void lastServerSyncIsKeptPerSeosIdAndReadIntoTheEndpointInfo() {
        DeviceInfoStore store = new DeviceInfoStore(RuntimeEnvironment.getApplication());
        assertTrue(store.isSdkReady());
        // Each ID has its own entry; writing seos-2 must not change seos-1.
        store.setLastUsed("seos-1", 1234L);
        store.setLastUsed("seos-2", 99L);

        EndpointInfo info = new EndpointInfo("seos-1", true, null, store);
        assertEquals(1234L, info.getLastServerSync());
        // seos-3 was never stored, so the result is -1 rather than 0.
        assertEquals(-1L, new EndpointInfo("seos-3", true, null, store).getLastServerSync());
    }
}
