package app.ble.session;

import kotlin.jvm.functions.Function2;
import ble.BleServer;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class GattSessionCallback extends BluetoothGattServerCallback {
    public BluetoothGattServer gattServer;
    public final BleServer host;
    public final WeakReference<TaskExecutor> executorRef;
    public final Function2<Integer, BluetoothGattService, Unit> serviceAddedListener;
    public final Logger logger;

    public static final /* synthetic */ BleServer getHost(GattSessionCallback instance) {
        return instance.host;
    }

    public static final /* synthetic */ Logger getLogger(GattSessionCallback instance) {
        return instance.logger;
    }

    public GattSessionCallback(TaskExecutor executorArg, BleServer hostArg, Function2<? super Integer, ? super BluetoothGattService, Unit> serviceAddedListenerArg) {
        super();
        Intrinsics.checkNotNullParameter(executorArg, StringDecoder.decodeString("", '\u008c', '\u0000'));
        Intrinsics.checkNotNullParameter(hostArg, StringDecoder.decodeString("", '\u00fa', '\u0003'));
        this.host = hostArg;
        this.serviceAddedListener = (Function2<Integer, BluetoothGattService, Unit>) serviceAddedListenerArg;
        Logger instance = LoggerFactory.getLogger(GattSessionCallback.class);
        if (instance != null) {
            this.logger = instance;
            this.executorRef = new WeakReference<TaskExecutor>(executorArg);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public /* synthetic */ GattSessionCallback(TaskExecutor executorArg, BleServer hostArg, Function2 listenerArg, int v, DefaultConstructorMarker c) {
        this(executorArg, hostArg, (v & 4) != 0 ? null : listenerArg);
    }

    private final void sendResponse(BluetoothDevice device, int requestId, byte[] value) {
        logger.debug(StringDecoder.decodeStringWide("", '/', '\u0097', '\u0000'));

        BluetoothGattServer server = this.gattServer;
        if (server != null) {
            server.sendResponse(device, requestId, 0, 0, value);
        }
    }

    public final void setGattServer(BluetoothGattServer server) {
        Intrinsics.checkNotNullParameter(server, StringDecoder.decodeString("", '\u00eb', '\u0004'));
        this.gattServer = server;
    }

    @Override
    public void onCharacteristicWriteRequest(
        BluetoothDevice device,
        int requestId,
        BluetoothGattCharacteristic characteristic,
        boolean preparedWrite,
        boolean responseNeeded,
        int offset,
        byte[] value
    ) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeString("", '\u00c5', '\u0000'));
        Intrinsics.checkNotNullParameter(characteristic, StringDecoder.decodeString("", '\u0012', '\u0001'));
        Intrinsics.checkNotNullParameter(value, StringDecoder.decodeString("", '\u00e7', '\u0005'));

        super.onCharacteristicWriteRequest(
            device, requestId, characteristic,
            preparedWrite, responseNeeded, offset, value
        );

        TaskExecutor executor = executorRef.get();
        if (executor != null) {
            executor.post(new WriteTask(this, device, value));
        }

        if (responseNeeded) {
            sendResponse(device, requestId, value);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeStringWide("", '\u0012', '\u00f3', '\u0003'));

        super.onConnectionStateChange(device, status, newState);

        TaskExecutor executor = executorRef.get();
        if (executor != null) {
            executor.post(new ConnectTask(this, newState, device));
        }
    }

    @Override
    public void onDescriptorWriteRequest(
        BluetoothDevice device,
        int requestId,
        BluetoothGattDescriptor descriptor,
        boolean preparedWrite,
        boolean responseNeeded,
        int offset,
        byte[] value
    ) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeStringWide("", '\u00f2', '"', '\u0001'));
        Intrinsics.checkNotNullParameter(descriptor, StringDecoder.decodeString("", '?', '\u0005'));
        Intrinsics.checkNotNullParameter(value, StringDecoder.decodeString("", '\u00ce', '\u0000'));

        super.onDescriptorWriteRequest(
            device, requestId, descriptor, preparedWrite,
            responseNeeded, offset, value
        );

        byte[] enableNotification = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        Intrinsics.checkNotNullExpressionValue(enableNotification, StringDecoder.decodeStringWide("", '\u00f5', '/', '\u0001'));

        if (Arrays.equals(enableNotification, value)) {
            logger.debug(StringDecoder.decodeStringWide("", '1', '2', '\u0001') + device);

            TaskExecutor executor = executorRef.get();
            if (executor != null) {
                executor.post(new SubscribeTask(this, device, descriptor));
            }
        } else {
            byte[] disableNotification = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            Intrinsics.checkNotNullExpressionValue(disableNotification, StringDecoder.decodeStringWide("", 'X', '>', '\u0003'));

            if (Arrays.equals(disableNotification, value)) {
                logger.debug(StringDecoder.decodeStringWide("", 'Z', '3', '\u0002') + device);

                TaskExecutor executor = executorRef.get();
                if (executor != null) {
                    executor.post(new DeviceConnectTask(this, device));
                }
            }
        }

        if (responseNeeded) {
            descriptor.setValue(value);
            sendResponse(device, requestId, value);
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeStringWide("", '\u00a4', '\u00ef', '\u0003'));

        TaskExecutor executor = executorRef.get();
        if (executor != null) {
            executor.post(new MtuTask(this, mtu, device));
        }
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeStringWide("", '6', '\u008b', '\u0001'));

        super.onNotificationSent(device, status);

        TaskExecutor executor = executorRef.get();
        if (executor != null) {
            executor.post(new DeviceTask(this, status, device));
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        Intrinsics.checkNotNullParameter(service, StringDecoder.decodeString("", ';', '\u0002'));

        super.onServiceAdded(status, service);

        Function2<Integer, BluetoothGattService, Unit> listener = this.serviceAddedListener;
        if (listener != null) {
            Unit result = listener.invoke(status, service);
        }
    }
}
