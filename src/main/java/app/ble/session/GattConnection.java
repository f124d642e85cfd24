package app.ble.session;

import kotlin.jvm.functions.Function1;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.UiModeManager;
import android.app.job.JobScheduler;
import android.app.usage.NetworkStatsManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Reflection;
import kotlin.Pair;
import kotlin.reflect.KClass;
import kotlin.TypeCastException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class GattConnection implements ConnectionCallback {
    public static int maxAttempts;
    public static final int MAX_MTU = 517;
    public static final UUID clientConfigUuid;
    public static final Companion companion;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public SessionStateHandler channelHandler;
    public GattCallbackAdapter connectionAttempt;
    public ProximityDevice device;
    public final Context context;
    public final TaskExecutor taskExecutor;
    public final Map<Integer, UuidPair> uuidPairs;
    public final ConnectionListener listener;
    public final ConnectionOptions settings;
    public final ConnectionOptions.PriorityMode priorityMode;
    public final Logger log;
    public Integer serviceIndex;
    public int attemptsLeft;
    public SessionState state;

    public final boolean isActive() {
        return !this.state.isFinal();
    }

    public final ProximityDevice getDevice() {
        return this.device;
    }

    private final void setDevice(ProximityDevice device) {
        this.device = device;
    }

    private final void setChannelHandler(SessionStateHandler channelHandler) {
        this.channelHandler = channelHandler;
    }

    public final SessionStateHandler getChannelHandler() {
        return this.channelHandler;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ConnectionOptions getSettings() {
        return this.settings;
    }

    public final boolean connect(ProximityDevice device, SessionStateHandler handler) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeString("", 'o', '\u0003'));
        Intrinsics.checkNotNullParameter(handler, StringDecoder.decodeString("", '\u001c', '\u0000'));
        this.log.debug(StringDecoder.decodeString("", '\u00ff', '\u0002'), device.address());
        this.channelHandler = handler;
        if (handler.isDeviceAllowed(device)) {
            this.setState(SessionState.CONNECTING);
            String address = device.address();
            Intrinsics.checkNotNullExpressionValue(address, StringDecoder.decodeString("", '\u00fe', '\u0005'));
            BluetoothDevice remoteDevice = this.resolveRemoteDevice(this.context, address);
            GattCallbackAdapter callback = this.connectionAttempt = this.createConnectionAttempt();
            --this.attemptsLeft;
            BluetoothGatt gatt = this.connectGatt(remoteDevice, callback);
            if (gatt != null) {
                this.gatt = gatt;
                this.setDevice(device);
                if (this.priorityMode == ConnectionOptions.PriorityMode.BOOSTED_PRIORITY) {
                    this.setConnectionPriority(gatt, this.settings.getConnectionPriority());
                }

                return true;
            }

            this.log.warn(StringDecoder.decodeString("", '\u0010', '\u0001'));
        } else {
            this.log.warn(StringDecoder.decodeString("", '\u00b6', '\u0004'));
        }

        return false;
    }

    private final GattCallbackAdapter createConnectionAttempt() {
        return new GattCallbackAdapter(this.taskExecutor, this);
    }

    @Override
    public void onConnectionResult(BluetoothGatt gatt, RetryableException exception) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeString("", '\u00e8', '\u0005'));
        Intrinsics.checkNotNullParameter(exception, StringDecoder.decodeStringWide("", '\u00be', 'n', '\u0003'));
        if (gatt == this.gatt) {
            ProximityDevice loc = this.device;
            this.disconnectGatt();
            this.listener.onConnectionFailed(loc, this.state);
        } else {
            this.log.warn(StringDecoder.decodeStringWide("", '$', '\u0083', '\u0002'));
        }

    }

    public final void disconnectGatt() {
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            try {
                Thread.sleep((long)100);
                this.log.debug(StringDecoder.decodeString("", 'F', '\u0000'));
                this.setState(SessionState.DISCONNECTING);
                gatt.disconnect();
            } catch (RuntimeException e) {
                // Failures while disconnecting are ignored
            } catch (InterruptedException e) {
                // Interruption of the short wait is ignored
            }
        } else {
            this.log.warn(StringDecoder.decodeString("", '\u00ed', '\u0001'));
        }

    }

    public final boolean close() {
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            try {
                this.log.debug(StringDecoder.decodeString("", '0', '\u0003'));
                this.setConnectionPriority(gatt, 0);
                this.log.debug(StringDecoder.decodeString("", '\u00e3', '\u0001'));
                gatt.close();
            } catch (RuntimeException e) {
                return false;
            } finally {
                // Session state is reset whether or not closing succeeded
                this.gatt = null;
                this.connectionAttempt = null;
                this.device = null;
                SessionStateHandler handler = this.channelHandler;
                if (handler != null) {
                    handler.clearSession();
                }

                this.channelHandler = null;
                this.attemptsLeft = maxAttempts;
                this.setState(SessionState.CLOSED);
            }

            return true;
        } else {
            this.log.warn(StringDecoder.decodeString("", 'q', '\u0003'));
            return false;
        }
    }

    public final void setState(SessionState sessionState) {
        Intrinsics.checkNotNullParameter(sessionState, StringDecoder.decodeStringWide("", 'e', '\u0012', '\u0001'));
        this.state = sessionState;
        this.listener.onStateChanged(sessionState);
    }

    private final void retryConnect(int statusCode) {
        BluetoothGatt currentGatt = this.gatt;
        SessionStateHandler channel = this.channelHandler;
        Logger logger;
        String message;
        if (currentGatt != null && channel != null) {
            Pair pair = new Pair<>(currentGatt, channel);
            BluetoothGatt gatt = (BluetoothGatt)pair.getFirst();
            SessionStateHandler handler = (SessionStateHandler)pair.getSecond();
            ProximityDevice loc = this.device;
            if (loc != null) {
                if (this.attemptsLeft <= 0) {
                    this.log.error(StringDecoder.decodeStringWide("", '\u0003', '\u0086', '\u0003'), Integer.valueOf(maxAttempts));
                    this.setState(SessionState.DISCONNECTED);
                    this.attemptsLeft = maxAttempts;
                    throw new RetryableException(StringDecoder.decodeString("", '\n', '\u0000')
                            + maxAttempts
                            + StringDecoder.decodeString("", ',', '\u0000'), true);
                }

                this.log.warn(StringDecoder.decodeStringWide("", '\u00af', '\u0004', '\u0003'), GattErrors.gattConnectionStatusToMessage(statusCode));
                handler.clearSession();
                gatt.disconnect();
                gatt.close();
                if (this.attemptsLeft == 1) {
                    try {
                        this.log.warn(StringDecoder.decodeStringWide("", '7', 'F', '\u0002'));
                        Thread.sleep((long)200);
                    } catch (InterruptedException e) {
                        this.log.error(StringDecoder.decodeString("", '\'', '\u0001'), e);
                    }
                }

                this.connect(loc, handler);
                return;
            }

            logger = this.log;
            message = StringDecoder.decodeString("", '\u00ce', '\u0003');
        } else {
            logger = this.log;
            message = StringDecoder.decodeStringWide("", 'E', '\u008a', '\u0001');
        }

        logger.error(message);
    }

    private final void discoverServices(BluetoothGatt gatt) {
        this.log.debug(StringDecoder.decodeStringWide("", '\u0014', '>', '\u0000'));
        if (gatt.discoverServices()) {
            this.setState(SessionState.DISCOVERING);
        } else {
            throw new RetryableException(StringDecoder.decodeStringWide("", '\u00e3', '?', '\u0002'), true);
        }
    }

    private final void onConnected(BluetoothGatt gatt) {
        this.setState(SessionState.CONNECTED);
        if (this.priorityMode == ConnectionOptions.PriorityMode.HIGH_PRIORITY) {
            this.setConnectionPriority(gatt, this.settings.getConnectionPriority());
        }

        this.listener.onDeviceConnected(this.device, this.attemptsLeft);
        this.discoverServices(gatt);
    }

    private final UUID currentServiceUuid() {
        UuidPair pair = this.uuidPairs.get(this.serviceIndex);
        if (pair == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        UUID serviceUuid = pair.getServiceUuid();
        Intrinsics.checkNotNullExpressionValue(serviceUuid, StringDecoder.decodeStringWide("", '\u001d', '\u0096', '\u0001'));
        return serviceUuid;
    }

    private final UUID currentCharacteristicUuid() {
        UuidPair pair = this.uuidPairs.get(this.serviceIndex);
        if (pair == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        UUID characteristicUuid = pair.getCharacteristicUuid();
        Intrinsics.checkNotNullExpressionValue(characteristicUuid, StringDecoder.decodeStringWide("", '\u0089', '\u0018', '\u0000'));
        return characteristicUuid;
    }

    private final boolean isSameDevice(BluetoothGatt gatt) {
        BluetoothDevice gattDevice = gatt.getDevice();
        Intrinsics.checkNotNullExpressionValue(gattDevice, StringDecoder.decodeString("", '\u0083', '\u0002'));
        String address = gattDevice.getAddress();
        Device loc = this.device;
        return Intrinsics.areEqual((Object) address, loc != null ? (Object) loc.address() : (Object) null);
    }

    private final void findService(BluetoothGatt gatt) {
        Iterator<Map.Entry<Integer, UuidPair>> iterator = this.uuidPairs.entrySet().iterator();

        Map.Entry<Integer, UuidPair> found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }

            Map.Entry<Integer, UuidPair> entry = iterator.next();
            if (gatt.getService(entry.getValue().getServiceUuid()) != null) {
                found = entry;
                break;
            }
        } while(true);

        if (found == null) {
            this.log.error(StringDecoder.decodeString("", '\u0015', '\u0003'));
            throw new RetryableException(StringDecoder.decodeString("", '[', '\u0000'));
        } else {
            this.serviceIndex = found.getKey();
        }
    }

    private final void subscribeToNotifications(BluetoothGatt gatt) throws RetryableException {
        UUID notifyChar = this.currentCharacteristicUuid();
        BluetoothGattService gattService = gatt.getService(this.currentServiceUuid());
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(notifyChar);
        if (characteristic == null) {
            throw new RetryableException(StringDecoder.decodeStringWide("", '\u0086', 'r', '\u0001') + notifyChar, true);
        } else {
            this.writeCharacteristic = characteristic;
            characteristic.setWriteType(1);
            this.log.debug(StringDecoder.decodeString("", '\u00ee', '\u0003') + notifyChar);
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
            Logger logger = this.log;
            String descriptorMessage = StringDecoder.decodeString("", '\u000b', '\u0002');
            Intrinsics.checkNotNullExpressionValue(descriptor, StringDecoder.decodeString("", '\u009a', '\u0001'));
            BluetoothGattCharacteristic descriptorCharacteristic = descriptor.getCharacteristic();
            Intrinsics.checkNotNullExpressionValue(descriptorCharacteristic, StringDecoder.decodeString("", 't', '\u0005'));
            logger.debug(descriptorMessage + descriptorCharacteristic.getUuid());
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean result = gatt.writeDescriptor(descriptor);
            this.log.debug(StringDecoder.decodeString("", '\u008c', '\u0002') + result);
            if (!result) {
                throw new RetryableException(StringDecoder.decodeString("", '\u008f', '\u0001') + clientConfigUuid.toString());
            } else {
                this.setState(SessionState.SUBSCRIBING);
            }
        }
    }

    public abstract void applyMtu(int mtu);

    public abstract void setConnectionPriority(BluetoothGatt gatt, int priority);

    public abstract BluetoothGatt connectGatt(BluetoothDevice device, GattCallbackAdapter callback);

    public abstract boolean isNotificationReady(BluetoothGatt gatt);

    private final void handleDisconnect(int statusCode) {
        if (statusCode == 0) {
            this.listener.onDisconnected(this.device, this.state);
        } else {
            this.listener.onConnectionFailed(this.device, this.state);
        }

        this.setState(SessionState.DISCONNECTED);
        this.close();
    }

    private final void writeData(BluetoothGatt gatt, byte[] data) {
        this.setState(SessionState.TRANSMIT);
        BluetoothGattCharacteristic characteristic = this.writeCharacteristic;
        if (characteristic == null) {
            throw new RetryableException(StringDecoder.decodeString("", '^', '\u0004'), true);
        } else {
            characteristic.setValue(data);
            if (!gatt.writeCharacteristic(characteristic)) {
                throw new RetryableException(StringDecoder.decodeStringWide("", 'I', 'v', '\u0002') + HexUtils.toHex(data), true);
            } else {
                this.log.debug(StringDecoder.decodeString("", '\u0015', '\u0000'), HexUtils.toHex(data));
            }
        }
    }

    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeString("", 'S', '\u0000'));
        this.applyMtu(mtu);
        this.setState(SessionState.MTU_UPDATED);
        this.subscribeToNotifications(gatt);
    }

    public final void onServicesDiscovered(BluetoothGatt gatt, int statusCode) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeString("", 'k', '\u0004'));
        if (this.isActive()) {
            this.log.debug(StringDecoder.decodeString("", '\u00e3', '\u0001'), GattErrors.gattStatusToMessage(statusCode));
            this.findService(gatt);
            this.setState(SessionState.DISCOVERED);
            if (!this.isNotificationReady(gatt)) {
                this.subscribeToNotifications(gatt);
            }
        } else {
            this.log.warn(StringDecoder.decodeString("", '\u0006', '\u0003'));
        }

    }

    private final void advanceChannel(BluetoothGatt gatt) {
        Logger logger;
        String message;
        SessionStateHandler channel = this.channelHandler;
        if (channel != null) {
            if (channel.isBusy()) {
                this.writeData(gatt, channel.getKey());
            } else {
                this.setState(SessionState.RECEIVE);
                logger = this.log;
                message = StringDecoder.decodeString("", 'U', '\u0001');
                logger.debug(message);
            }
        } else {
            logger = this.log;
            message = StringDecoder.decodeString("", '\u0086', '\u0003');
            logger.warn(message);
        }

    }

    public final void onConnectionStateChange(BluetoothGatt gatt, int statusCode, int newState) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeString("", ']', '\u0005'));
        if (!this.isSameDevice(gatt)) {
            this.log.warn(StringDecoder.decodeString("", 'v', '\u0002'));
        } else if (this.isActive()) {
            this.log.debug(StringDecoder.decodeString("", 'V', '\u0003'), this.state.toString(), GattErrors.connectionStateToString(newState));
            if (newState == 2 && statusCode == 0) {
                this.onConnected(gatt);
            } else if (newState == 0 && this.state.canReconnect()) {
                this.retryConnect(statusCode);
            } else if (newState == 0) {
                this.handleDisconnect(statusCode);
            } else {
                this.log.warn(StringDecoder.decodeString("", 'z', '\u0005') + newState);
            }
        } else {
            this.log.warn(StringDecoder.decodeStringWide("", '\u009c', '\u0010', '\u0002'));
        }

    }

    public final void onCharacteristicChanged(BluetoothGatt gatt, byte[] value) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeStringWide("", '#', '\u00ce', '\u0003'));
        Intrinsics.checkNotNullParameter(value, StringDecoder.decodeString("", '\u001a', '\u0003'));
        if (!this.isSameDevice(gatt)) {
            this.log.warn(StringDecoder.decodeString("", 'J', '\u0003') + HexUtils.toHex(value) + StringDecoder.decodeString("", '=', '\u0000'));
        } else {
            SessionStateHandler channel = this.channelHandler;
            if (channel != null) {
                channel.start();
                this.log.debug(StringDecoder.decodeStringWide("", 'm', '\u00a4', '\u0001'), HexUtils.toHex(value));
                channel.setKey(value);
                this.advanceChannel(gatt);
            } else {
                this.log.warn(StringDecoder.decodeStringWide("", '\u00f7', '\u009c', '\u0000'));
            }
        }

    }

    public final void onCharacteristicWritten(BluetoothGatt gatt) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeStringWide("", '\u00a8', '\u00d4', '\u0002'));
        this.advanceChannel(gatt);
    }

    public GattConnection(Context context, TaskExecutor taskExecutor, Map<Integer, ? extends UuidPair> uuidPairs, ConnectionListener listener, ConnectionOptions settings, ConnectionOptions.PriorityMode priorityMode) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", '\u00b1', '\u0005'));
        Intrinsics.checkNotNullParameter(taskExecutor, StringDecoder.decodeStringWide("", '\u00aa', '\u00d3', '\u0002'));
        Intrinsics.checkNotNullParameter(uuidPairs, StringDecoder.decodeString("", 'N', '\u0003'));
        Intrinsics.checkNotNullParameter(listener, StringDecoder.decodeString("", '\u00b6', '\u0001'));
        Intrinsics.checkNotNullParameter(settings, StringDecoder.decodeString("", '\u00fd', '\u0000'));
        Intrinsics.checkNotNullParameter(priorityMode, StringDecoder.decodeStringWide("", '\u00f3', '\u001c', '\u0001'));
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.uuidPairs = (Map<Integer, UuidPair>) uuidPairs;
        this.listener = listener;
        this.settings = settings;
        this.priorityMode = priorityMode;
        Logger logger = LoggerFactory.getLogger(GattConnection.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        this.log = logger;
        this.serviceIndex = -1;
        this.attemptsLeft = maxAttempts;
        this.state = SessionState.CLOSED;
    }

    private final BluetoothDevice resolveRemoteDevice(Context context, String deviceAddress) {
        Context ctx = context.getApplicationContext();
        Function1 serviceLookup = new SystemServiceLookup(ctx);
        KClass kClass = Reflection.getOrCreateKotlinClass(BluetoothManager.class);
        String serviceName;
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(PowerManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", '*', '\u00f1', '\u0001');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(WindowManager.class))) {
            serviceName = StringDecoder.decodeString("", 's', '\u0005');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(LayoutInflater.class))) {
            serviceName = StringDecoder.decodeString("", ',', '\u0002');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(ActivityManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u00f6', '\u0003');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(AlarmManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u00c6', '\u0005');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(NotificationManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u00f2', '\u0000');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(KeyguardManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", 'w', 'f', '\u0003');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(LocationManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u00f3', '\u0002');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(SearchManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", 'l', '\u00c6', '\u0001');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(Vibrator.class))) {
            serviceName = StringDecoder.decodeString("", '\u00af', '\u0001');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(ConnectivityManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", '*', '^', '\u0002');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(WifiManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u00b5', '\u0001');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(AudioManager.class))) {
            serviceName = StringDecoder.decodeString("", 'v', '\u0005');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(MediaRouter.class))) {
            serviceName = StringDecoder.decodeString("", 'n', '\u0004');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(TelephonyManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", ')', '1', '\u0003');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(InputMethodManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u00ea', '\u0000');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(UiModeManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", 'E', '\u0095', '\u0003');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(DownloadManager.class))) {
            serviceName = StringDecoder.decodeString("", '>', '\u0000');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(BluetoothManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", '2', '\u001a', '\u0001');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(BatteryManager.class))) {
            serviceName = StringDecoder.decodeString("", '\u0005', '\u0001');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(JobScheduler.class))) {
            serviceName = StringDecoder.decodeString("", '\u00fb', '\u0002');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(SubscriptionManager.class))) {
            serviceName = StringDecoder.decodeStringWide("", '0', '\u00fa', '\u0003');
        } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(NetworkStatsManager.class))) {
            serviceName = StringDecoder.decodeString("", '/', '\u0001');
        } else {
            serviceName = Reflection.getOrCreateKotlinClass(BluetoothManager.class).getSimpleName();
            if (serviceName == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            throw new InvalidArgumentException(serviceName);
        }

        Object service = serviceLookup.invoke(serviceName);
        if (service == null) {
            serviceName = StringDecoder.decodeString("", '\u0005', '\u0001');
            throw new TypeCastException(serviceName);
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager)service;
            BluetoothDevice remoteDevice = bluetoothManager.getAdapter().getRemoteDevice(deviceAddress);
            Intrinsics.checkNotNullExpressionValue(remoteDevice, StringDecoder.decodeString("", 'f', '\u0000'));
            return remoteDevice;
        }
    }

    static {
        maxAttempts = 3;
        companion = new Companion((DefaultConstructorMarker)null);
        clientConfigUuid = UUID.fromString(StringDecoder.decodeString("", '\u00e5', '\u0000'));
        maxAttempts = 3;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
