/*
 * Each operation stores its callback, starts a WatchdogTimer keyed by the device address and the
 * operation name, and then calls android.bluetooth. The matching BluetoothGattCallback method
 * cancels that timer and removes the callback, and the timer also removes it, so whichever comes
 * first answers and the other finds nothing. A disconnect, a connect or disconnect timeout, or a
 * failed connectGatt all end in closeGatt. closeGatt closes the GATT handle, drops the
 * notification callbacks and clears the connect listener, so that listener hears of the disconnect
 * once.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import unnamed.ByteUtils2;
import unnamed.CharacteristicWriteCallback;
import unnamed.ConnectListener;
import unnamed.JsonUtil;
import unnamed.PeripheralBooleanCallback;
import unnamed.PeripheralCallback;
import unnamed.PeripheralResult;
import unnamed.PeripheralResultType;
import unnamed.RssiPollListener;
import unnamed.WatchdogTimer;

/**
 * Stand-in for the BLE helper library's (UU toolbox) peripheral: an advertised device with its
 * scan record, and one GATT connection over android.bluetooth with connect, service discovery,
 * notifications, writes without response, connection priority and RSSI polling, each with a
 * timeout. The called members only.
 */
public class UUPeripheral {

    public enum ConnectionState {
        Connecting,
        Connected,
        Disconnecting,
        Disconnected
    }

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected BluetoothDevice device;
    protected int rssi;
    protected byte[] scanRecord;
    private String localName;
    private final ArrayList<String> serviceUuids = new ArrayList<>();

    private BluetoothGatt gatt;
    private ConnectionState state = ConnectionState.Disconnected;
    private ConnectListener connectListener;
    private long disconnectTimeout;
    private PeripheralCallback servicesCallback;
    private PeripheralBooleanCallback priorityCallback;
    private RssiPollListener rssiListener;
    private final HashMap<UUID, CharacteristicWriteCallback> notifyCallbacks = new HashMap<>();
    private final HashMap<UUID, CharacteristicWriteCallback> writeCallbacks = new HashMap<>();
    private final HashMap<UUID, CharacteristicWriteCallback> descriptorCallbacks = new HashMap<>();

    public UUPeripheral() {
    }

    public UUPeripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        refresh();
    }

    /**
     * A new advertisement of the same device.
     */
    public void update(int rssi, byte[] scanRecord) {
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        refresh();
    }

    /**
     * Parses the scan record's AD structures: 16-bit service UUIDs (as hex of their bytes, as
     * advertised), the local name, and the manufacturer data, which goes to
     * parseManufacturingData.
     */
    public void refresh() {
        serviceUuids.clear();
        localName = null;
        byte[] mfgData = null;
        byte[] data = scanRecord;
        int i = 0;
        while (data != null && i + 1 < data.length && data[i] != 0) {
            int len = data[i] & 0xFF;
            int type = data[i + 1] & 0xFF;
            int start = i + 2;
            int end = Math.min(i + 1 + len, data.length);
            if (type == 0x02 || type == 0x03) {
                for (int j = start; j + 2 <= end; j += 2) {
                    serviceUuids.add(String.format(Locale.US, "%02X%02X", data[j], data[j + 1]));
                }
            } else if (type == 0x08 || type == 0x09) {
                localName = new String(data, start, end - start, java.nio.charset.StandardCharsets.UTF_8);
            } else if (type == 0xFF) {
                mfgData = java.util.Arrays.copyOfRange(data, start, end);
            }
            i += len + 1;
        }
        if (mfgData != null) {
            parseManufacturingData(mfgData);
        }
    }

    /**
     * A hook for subclasses, called with the manufacturer data of each advertisement.
     */
    public void parseManufacturingData(byte[] manufacturingData) {
    }

    public boolean hasServiceUuid(String uuid) {
        for (String s : serviceUuids) {
            if (s.equalsIgnoreCase(uuid)) {
                return true;
            }
        }
        return false;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getAddress() {
        return device != null ? device.getAddress() : null;
    }

    public String getName() {
        if (localName != null) {
            return localName;
        }
        try {
            return device != null ? device.getName() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "address", getAddress());
        JsonUtil.put(json, "rssi", rssi);
        JsonUtil.put(json, "scanRecord", ByteUtils2.toHexString(scanRecord));
        return json;
    }

    public void readFromJson(JSONObject json) {
        String address = JsonUtil.getString(json, "address");
        device = address != null ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address) : null;
        rssi = JsonUtil.getInt(json, "rssi");
        scanRecord = ByteUtils2.hexToBytes(JsonUtil.getString(json, "scanRecord"));
        refresh();
    }

    public ConnectionState getConnectionState(Context context) {
        return state;
    }

    private String timerKey(String name) {
        return getAddress() + "_UU_" + name;
    }

    private PeripheralResult gattError(int status) {
        return status == BluetoothGatt.GATT_SUCCESS ? null : new PeripheralResult(PeripheralResultType.OperationFailed, status);
    }

    private PeripheralResult timeoutError() {
        return new PeripheralResult(PeripheralResultType.Timeout, 0);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                WatchdogTimer.cancel(timerKey("connect"));
                state = ConnectionState.Connected;
                if (connectListener != null) {
                    connectListener.onConnected(UUPeripheral.this);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt(status == BluetoothGatt.GATT_SUCCESS ? null : new PeripheralResult(PeripheralResultType.ConnectionFailed, status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            WatchdogTimer.cancel(timerKey("services"));
            PeripheralCallback cb = servicesCallback;
            servicesCallback = null;
            if (cb != null) {
                cb.onPeripheral(UUPeripheral.this, gattError(status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            CharacteristicWriteCallback cb = notifyCallbacks.get(characteristic.getUuid());
            if (cb != null) {
                cb.onCharacteristic(UUPeripheral.this, characteristic, null);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            CharacteristicWriteCallback cb = notifyCallbacks.get(characteristic.getUuid());
            if (cb != null) {
                cb.onCharacteristic(UUPeripheral.this, characteristic, null);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            WatchdogTimer.cancel(timerKey("write_" + characteristic.getUuid()));
            CharacteristicWriteCallback cb = writeCallbacks.remove(characteristic.getUuid());
            if (cb != null) {
                cb.onCharacteristic(UUPeripheral.this, characteristic, gattError(status));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            WatchdogTimer.cancel(timerKey("notify_" + characteristic.getUuid()));
            CharacteristicWriteCallback cb = descriptorCallbacks.remove(characteristic.getUuid());
            if (cb != null) {
                cb.onCharacteristic(UUPeripheral.this, characteristic, gattError(status));
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                rssi = value;
            }
            if (rssiListener != null) {
                rssiListener.onRssiPoll(UUPeripheral.this);
            }
        }
    };

    public void connect(Context context, boolean autoConnect, long timeout, long disconnectTimeout, ConnectListener listener) {
        this.connectListener = listener;
        this.disconnectTimeout = disconnectTimeout;
        state = ConnectionState.Connecting;
        WatchdogTimer.start(timerKey("connect"), timeout, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                closeGatt(timeoutError());
            }
        });
        try {
            gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            gatt = null;
        }
        if (gatt == null) {
            closeGatt(new PeripheralResult(PeripheralResultType.ConnectionFailed, 0));
        }
    }

    public void disconnect() {
        if (gatt == null) {
            return;
        }
        state = ConnectionState.Disconnecting;
        WatchdogTimer.start(timerKey("disconnect"), disconnectTimeout > 0 ? disconnectTimeout : 10000, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                closeGatt(null);
            }
        });
        gatt.disconnect();
    }

    private void closeGatt(PeripheralResult error) {
        WatchdogTimer.cancel(timerKey("connect"));
        WatchdogTimer.cancel(timerKey("disconnect"));
        boolean wasOpen = gatt != null || state != ConnectionState.Disconnected;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        state = ConnectionState.Disconnected;
        notifyCallbacks.clear();
        ConnectListener listener = connectListener;
        connectListener = null;
        if (wasOpen && listener != null) {
            listener.onDisconnected(this, error);
        }
    }

    private boolean notConnected(PeripheralCallback cb) {
        if (gatt == null) {
            cb.onPeripheral(this, new PeripheralResult(PeripheralResultType.NotConnected, 0));
            return true;
        }
        return false;
    }

    public void discoverServices(long timeout, PeripheralCallback callback) {
        if (notConnected(callback)) {
            return;
        }
        servicesCallback = callback;
        WatchdogTimer.start(timerKey("services"), timeout, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                PeripheralCallback cb = servicesCallback;
                servicesCallback = null;
                if (cb != null) {
                    cb.onPeripheral(UUPeripheral.this, timeoutError());
                }
            }
        });
        gatt.discoverServices();
    }

    public List<BluetoothGattService> discoveredServices() {
        return gatt != null ? gatt.getServices() : null;
    }

    /**
     * Notified values go to notifyCallback; doneCallback hears when the client configuration
     * descriptor is written.
     */
    public void setNotifyState(final BluetoothGattCharacteristic characteristic, boolean enable, long timeout,
                               CharacteristicWriteCallback notifyCallback, CharacteristicWriteCallback doneCallback) {
        if (gatt == null) {
            doneCallback.onCharacteristic(this, characteristic, new PeripheralResult(PeripheralResultType.NotConnected, 0));
            return;
        }
        final UUID uuid = characteristic.getUuid();
        if (enable) {
            notifyCallbacks.put(uuid, notifyCallback);
        } else {
            notifyCallbacks.remove(uuid);
        }
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            doneCallback.onCharacteristic(this, characteristic, null);
            return;
        }
        descriptorCallbacks.put(uuid, doneCallback);
        WatchdogTimer.start(timerKey("notify_" + uuid), timeout, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                CharacteristicWriteCallback cb = descriptorCallbacks.remove(uuid);
                if (cb != null) {
                    cb.onCharacteristic(UUPeripheral.this, characteristic, timeoutError());
                }
            }
        });
        gatt.writeDescriptor(descriptor, enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public void writeCharacteristicWithoutResponse(final BluetoothGattCharacteristic characteristic, byte[] data, long timeout, CharacteristicWriteCallback callback) {
        if (gatt == null) {
            callback.onCharacteristic(this, characteristic, new PeripheralResult(PeripheralResultType.NotConnected, 0));
            return;
        }
        final UUID uuid = characteristic.getUuid();
        writeCallbacks.put(uuid, callback);
        WatchdogTimer.start(timerKey("write_" + uuid), timeout, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                CharacteristicWriteCallback cb = writeCallbacks.remove(uuid);
                if (cb != null) {
                    cb.onCharacteristic(UUPeripheral.this, characteristic, timeoutError());
                }
            }
        });
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void requestHighPriority(PeripheralBooleanCallback callback) {
        boolean ok = gatt != null && gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        callback.onResult(this, ok);
    }

    public void startRssiPolling(Context context, long interval, RssiPollListener listener) {
        rssiListener = listener;
        new WatchdogTimer(timerKey("rssi"), interval, true, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                if (gatt == null || !gatt.readRemoteRssi()) {
                    if (rssiListener != null) {
                        rssiListener.onRssiPoll(UUPeripheral.this);
                    }
                }
            }
        }).start();
    }

    public void stopRssiPolling() {
        WatchdogTimer.cancel(timerKey("rssi"));
        rssiListener = null;
    }

    /**
     * Cancels the pending operation timeouts of this peripheral; connect and disconnect keep
     * theirs.
     */
    public void cancelAllTimers() {
        WatchdogTimer.cancelWithPrefix(timerKey("write_"));
        WatchdogTimer.cancelWithPrefix(timerKey("notify_"));
        WatchdogTimer.cancel(timerKey("services"));
    }
}
