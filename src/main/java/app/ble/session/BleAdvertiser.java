package app.ble.session;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.mobilekeys.common.tools.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class BleAdvertiser extends AbstractBleAdvertiser implements ResultCallback<Object> {

    public static final Logger logger = LoggerFactory.getLogger(BleAdvertiser.class);
    public static final Companion companion = new Companion(null);

    public static final long advertiseTimeoutMillis = TimeUnit.MINUTES.toMillis(10L);
    public final BluetoothLeAdvertiser advertiser;

    public List<? extends AdvertiseCallback> nonConnectableCallbacks = CollectionsKt.emptyList();
    public List<? extends AdvertiseCallback> connectableCallbacks = CollectionsKt.emptyList();

    public final ScheduledTask<Object> timer;

    public BleAdvertiser(Context context, TaskExecutor eventExecutor, ReaderConfig sessionConfig, BleOptions bleOptions) {
        super(eventExecutor, context, sessionConfig, bleOptions);
        if (Build.VERSION.SDK_INT < 21) {
            throw new RuntimeException(StringDecoder.decodeString("", '\u008d', '\u0001'));
        } else {
            this.timer = new ScheduledTask<Object>(eventExecutor, this, advertiseTimeoutMillis);
            BluetoothManager bluetoothManager = getBluetoothManager();
            Intrinsics.checkNotNullExpressionValue(bluetoothManager, StringDecoder.decodeString("", '\u009e', '\u0003'));

            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            Intrinsics.checkNotNullExpressionValue(bluetoothAdapter, StringDecoder.decodeString("", 'Ç', '\u0001'));

            BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            Intrinsics.checkNotNullExpressionValue(bluetoothLeAdvertiser, StringDecoder.decodeStringWide("", 'æ', 'Ð', '\u0002'));

            this.advertiser = bluetoothLeAdvertiser;
        }
    }

    private final void startNonConnectableAdvertising() {
        ReaderConfig sessionConfig = this.getSessionConfig();
        BluetoothManager bluetoothManager = getBluetoothManager();
        Intrinsics.checkNotNullExpressionValue(bluetoothManager, StringDecoder.decodeString("", '\u009a', '\u0003'));

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        Intrinsics.checkNotNullExpressionValue(bluetoothAdapter, StringDecoder.decodeStringWide("", 'Ñ', '%', '\u0003'));
        bluetoothAdapter.setName(sessionConfig.getSessionToken());

        Iterable serviceCodes = sessionConfig.getServiceCodes();
        ArrayList<AdvertiseCallback> callbacks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serviceCodes, 10));

        for (Number item : (Iterable<Number>) serviceCodes) {
            int serviceCode = item.intValue();

            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(sessionConfig.getBatchSize())
                    .setConnectable(false)
                    .setTimeout(60000)
                    .setTxPowerLevel(sessionConfig.getRetryDelay())
                    .build();
            Intrinsics.checkNotNullExpressionValue(sessionConfig, StringDecoder.decodeString("", 'Ý', '\u0001'));

            AdvertiseData data = buildAdvertiseData(sessionConfig, serviceCode);
            NonConnectableCallback callback = new NonConnectableCallback();
            advertiser.startAdvertising(settings, data, callback);
            callbacks.add(callback);
        }

        nonConnectableCallbacks = callbacks;
    }

    private final AdvertiseData buildAdvertiseData(ReaderConfig config, int lockCode) {
        ByteBuffer buffer = ByteBuffer.allocate(24);

        buffer.put((byte) 2);
        buffer.put((byte) 21);
        UUID uuid = BleAdvertisement.toServiceUuid(config.getAppId(), lockCode);
        Intrinsics.checkNotNullExpressionValue(uuid, StringDecoder.decodeString("", '\u0082', '\u0004'));
        byte[] uuidBytes = UuidHexUtils.uuidToBytes(uuid);
        Intrinsics.checkNotNullExpressionValue(uuidBytes, StringDecoder.decodeStringWide("", '«', 'h', '\u0001'));

        for (byte value : uuidBytes) {
            buffer.put(value);
        }

        byte[] endpointId = HexUtils.toBytes(config.getDeviceName());
        Intrinsics.checkNotNullExpressionValue(endpointId, StringDecoder.decodeString("", ']', '\u0001'));
        List lockToken = ArraysKt.take(endpointId, 4);
        Iterator iterator = lockToken.iterator();

        while (iterator.hasNext()) {
            byte value = ((Number) iterator.next()).byteValue();
            buffer.put(value);
        }

        buffer.put((byte) 181);
        AdvertiseData data = (new AdvertiseData.Builder())
                .addManufacturerData(76, buffer.array())
                .build();
        Intrinsics.checkNotNullExpressionValue(data, StringDecoder.decodeStringWide("", 'D', 'v', '\u0003'));

        return data;
    }

    private final void stopNonConnectableAdvertising() {
        logger.debug(StringDecoder.decodeString("", 'Ò', '\u0004'));
        Iterable<? extends AdvertiseCallback> callbacks = nonConnectableCallbacks;
        BluetoothLeAdvertiser advertiser = this.advertiser;

        for (AdvertiseCallback cb : callbacks) {
            advertiser.stopAdvertising(cb);
        }

        super.onNonConnectableAdvertisingStopped();
    }

    private final void startConnectableAdvertising() {
        ReaderConfig sessionConfig = this.getSessionConfig();
        CharSequence sessionToken = sessionConfig.getSessionToken();
        if (sessionToken != null && sessionToken.length() != 0) {
            BluetoothManager bluetoothManager = getBluetoothManager();
            Intrinsics.checkNotNullExpressionValue(bluetoothManager, StringDecoder.decodeStringWide("", '\u008e', '\u00c4', '\u0003'));
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            Intrinsics.checkNotNullExpressionValue(bluetoothAdapter, StringDecoder.decodeStringWide("", 'G', '\u008d', '\u0003'));
            bluetoothAdapter.setName(sessionConfig.getSessionToken());
        }

        Iterable serviceCodes = sessionConfig.getServiceCodes();
        ArrayList<AdvertiseCallback> callbacks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serviceCodes, 10));

        for (Number item : (Iterable<Number>) serviceCodes) {
            int serviceCode = item.intValue();

            AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();

            int mode = sessionConfig.getBatchSize();
            settingsBuilder.setAdvertiseMode(mode);
            settingsBuilder.setConnectable(true);
            mode = sessionConfig.getRetryDelay();
            settingsBuilder.setTxPowerLevel(mode);

            AdvertiseSettings settings = settingsBuilder.build();

            UUID serviceUuid = BleAdvertisement.toDescriptorUuid(sessionConfig.getLockName(), serviceCode);
            AdvertiseData.Builder builder = (new AdvertiseData.Builder())
                    .setIncludeDeviceName(!StringUtils.isEmpty(sessionConfig.getSessionToken()))
                    .setIncludeTxPowerLevel(true)
                    .addServiceUuid(new ParcelUuid(serviceUuid));
            ConnectableCallback callback = new ConnectableCallback();

            if (sessionConfig.isLoggingEnabled()) {
                byte[] serviceData = BleAdvertisement.buildServiceData(sessionConfig.getOpeningTypes(), sessionConfig.getAntennaCount());
                builder.addManufacturerData(sessionConfig.getPowerLevel(), serviceData);
                AdvertiseData data = builder.build();
                logger.debug(StringDecoder.decodeStringWide("", 'æ', 'Ð', '\u0001'), serviceUuid.toString(), HexUtils.toHex(serviceData));
                advertiser.startAdvertising(settings, data, callback);
            } else {
                AdvertiseData data = builder.build();
                byte[] advertisementBytes = BleAdvertisement.buildAdvertisementBytes(sessionConfig.getOpeningTypes(), sessionConfig.getAntennaCount(), sessionConfig.getReaderTimeout(), sessionConfig.getSignalThreshold(), sessionConfig.getMaxRetries(), sessionConfig.isRelayEnabled(), sessionConfig.isSecureMode(), sessionConfig.isLoggingEnabled(), sessionConfig.isFilterEnabled(), sessionConfig.getMaxLockCount(), sessionConfig.getChannel());
                logger.debug(StringDecoder.decodeString("", '/', '\u0005'), serviceUuid.toString(), HexUtils.toHex(advertisementBytes));
                AdvertiseData scanResponse = (new AdvertiseData.Builder())
                        .addManufacturerData(getSessionConfig().getPowerLevel(), advertisementBytes)
                        .build();

                advertiser.startAdvertising(settings, data, scanResponse, callback);
            }
            callbacks.add(callback);
        }

        connectableCallbacks = callbacks;
    }

    private final void stopConnectableAdvertising() {
        logger.debug(StringDecoder.decodeStringWide("", '\u009d', '#', '\u0003'));
        Iterable<? extends AdvertiseCallback> callbacks = connectableCallbacks;
        BluetoothLeAdvertiser advertiser = this.advertiser;

        for (AdvertiseCallback cb : callbacks) {
            advertiser.stopAdvertising(cb);
        }

        super.onConnectableAdvertisingStopped();
    }

    @Override
    public boolean isBluetoothEnabled() {
        return BleSupportHelper.isBleEnabled(this.getContext());
    }

    @Override
    public boolean start() {
        timer.cancel();
        stopConnectableAdvertising();
        stopNonConnectableAdvertising();
        return true;
    }

    @Override
    public boolean startAdvertising() {
        timer.start();
        startConnectableAdvertising();
        ReaderConfig sessionConfig = getSessionConfig();

        if (sessionConfig.isAutoOpen()) {
            startNonConnectableAdvertising();
        }

        return true;
    }

    @Override
    public void onResult(Object ignore) {
        getLogger().debug(StringDecoder.decodeString("", 'e', '\u0004'));
        if (this.isRunning()) {
            getLogger().debug(StringDecoder.decodeStringWide("", 'Y', ' ', '\u0001'));
            this.handleTimeout();
        }
    }

    public static final Logger getLogger() {
        return logger;
    }

    public static final void handleConnectableStarted(BleAdvertiser bleAdvertiser) {
        bleAdvertiser.onConnectableAdvertisingStarted();
    }

    public static final void handleNonConnectableFailed(BleAdvertiser bleAdvertiser) {
        bleAdvertiser.onNonConnectableAdvertisingFailed();
    }

    public static final void handleNonConnectableStarted(BleAdvertiser bleAdvertiser) {
        bleAdvertiser.onNonConnectableAdvertisingStarted();
    }

    public static final void handleConnectableFailed(BleAdvertiser bleAdvertiser) {
        bleAdvertiser.onConnectableAdvertisingFailed();
    }

    public final class NonConnectableCallback extends AdvertiseCallback {
        NonConnectableCallback() {}

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            handleNonConnectableStarted(BleAdvertiser.this);
            getLogger().debug(StringDecoder.decodeString("", '\u0087', '\u0003'));
        }

        @Override
        public void onStartFailure(int errorCode) {
            Logger callbackLogger = getLogger();
            String message = StringDecoder.decodeString("", '\u0087', '\u0002');
            String reason = AdvertisementErrorCodeUtils.asString(errorCode);
            callbackLogger.error(message, reason);
            handleNonConnectableFailed(BleAdvertiser.this);
        }
    }

    public final class ConnectableCallback extends AdvertiseCallback {
        ConnectableCallback() {}

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            handleConnectableStarted(BleAdvertiser.this);
            getLogger().debug(StringDecoder.decodeString("", '\u0013', '\u0005'));
        }

        @Override
        public void onStartFailure(int errorCode) {
            getLogger().error(StringDecoder.decodeString("", '(', '\u0001'), AdvertisementErrorCodeUtils.asString(errorCode));
            handleConnectableFailed(BleAdvertiser.this);
        }
    }


    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
