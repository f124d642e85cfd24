/*
 * Drives a BleServer through one central's whole visit: it connects, enables notifications,
 * writes, and disconnects. The test calls the GattSessionCallback methods directly, and work
 * posted to the main looper runs only when the test idles that looper. Owner hands out a single
 * Session and records every session state and the disconnect it is told about. The assertions
 * check that the written bytes reach the session, that the session's key becomes the
 * characteristic value, and that the states arrive in connection order.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.SessionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import ble.BleServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleServerTest {

    /** Takes what the central writes and has one answer to send back. */
    static final class Session implements SessionStateHandler {
        /**
         * Holds the last bytes written by the central; null until the first write.
         */
        byte[] received;
        boolean cleared;

        /**
         * A fixed answer. The test expects to find it as the characteristic's value after the
         * write.
         */
        @Override public byte[] getKey() { return new byte[] {0x6F, 0x6B}; }
        @Override public boolean isAuthenticated() { return true; }
        @Override public void setKey(byte[] key) { received = key; }
        @Override public void setState(int state) { }
        @Override public void start() { }
        /**
         * Reports busy once anything has been written.
         */
        @Override public boolean isBusy() { return received != null; }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isDeviceAllowed(Device device) { return true; }
        @Override public void clearSession() { cleared = true; }
    }

    /**
     * Returns the same Session for every discovered reader, so the test can inspect the one the
     * server used.
     */
    static final class Owner implements ScannerSettings {
        final Session session = new Session();
        final List<SessionState> states = new ArrayList<>();
        DeviceInfo disconnected;

        @Override public SessionStateHandler onReaderDiscovered(DeviceInfo deviceInfo) { return session; }
        @Override public void onSessionStateUpdate(SessionState state) { states.add(state); }
        @Override public void onBleDisconnected(DeviceInfo deviceInfo, SessionState state) { disconnected = deviceInfo; }
        @Override public void onServerStarted() { }
        @Override public void onServerStopped() { }
    }

    @Test
    public void centralConnectsSubscribesWritesAndLeaves() {
        Context context = RuntimeEnvironment.getApplication();
        Owner owner = new Owner();
        // All posted work goes to the main looper, which Robolectric runs only when
        // shadowOf(...).idle() is called.
        TaskExecutor executor = new ProcessingHandler(new Handler(Looper.getMainLooper()));
        BleServer server = new BleServer(executor, context, owner, new DefaultScanConfig(Collections.<Integer>emptyList()));
        // startScanning() looks the Bluetooth service up under a hidden name, so the test opens the GATT server itself
        GattSessionCallback callback = new GattSessionCallback(executor, server, null);
        // The field is set directly instead of through startScanning().
        server.gattServer = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).openGattServer(context, callback);
        // Gives the callback the same server the test added the service to, so its responses go
        // through that server.
        callback.setGattServer(server.gattServer);
        // The central's address must come back unchanged in the DeviceInfo passed to
        // onBleDisconnected.
        BluetoothDevice central = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), 0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 20, 17);
        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(UUID.randomUUID(), 17);
        characteristic.addDescriptor(descriptor);
        service.addCharacteristic(characteristic);
        server.gattServer.addService(service);

        // Each callback below stands for one step the central takes, and each adds one entry to
        // owner.states.
        callback.onConnectionStateChange(central, 0, BluetoothProfile.STATE_CONNECTED);
        // Writing ENABLE_NOTIFICATION_VALUE to the descriptor is the subscription step.
        callback.onDescriptorWriteRequest(central, 1, descriptor, false, false, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        callback.onCharacteristicWriteRequest(central, 2, characteristic, false, false, 0, new byte[] {1, 2});
        // Runs the work posted by the callbacks, so the session has seen the write before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {1, 2}, owner.session.received);
        // The server placed the session's getKey() answer into the characteristic.
        assertArrayEquals(new byte[] {0x6F, 0x6B}, characteristic.getValue());

        // Leaving must both report the device to the owner and clear the session.
        callback.onConnectionStateChange(central, 0, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:11:22:33:44:55", owner.disconnected.address());
        assertTrue(owner.session.cleared);
        // The list must hold exactly one state per event, in the order they happened.
        assertEquals(Arrays.asList(SessionState.CONNECTED, SessionState.SUBSCRIBED, SessionState.TRANSMIT,
                SessionState.DISCONNECTED), owner.states);
    }
}
