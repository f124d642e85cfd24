package app.ble.session;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

@TargetApi(21)
public class DefaultBleScanner extends AbstractBleScanner implements ScanStateListener {
    public static final Companion Companion = new Companion(null);
    public static final Logger log = LoggerFactory.getLogger(DefaultBleScanner.class);


    public boolean scanEnabled;
    public int activeScanMode;
    public ScanCallback scanCallback;

    public DefaultBleScanner(
        Context context, TaskExecutor scheduler, ReaderListener readerListener, ScanConfig params) {
        super(context, scheduler, readerListener, params);

        Intrinsics.checkNotNullParameter(context, StringCipher.decodeWithThreeKeys("", '9', '@', '\u0002'));
        Intrinsics.checkNotNullParameter(scheduler, StringCipher.decodeWithTwoKeys("", '/', '\u0005'));
        Intrinsics.checkNotNullParameter(readerListener, StringCipher.decodeWithThreeKeys("", 'S', 's', '\u0002'));
        Intrinsics.checkNotNullParameter(params, StringCipher.decodeWithTwoKeys("", '\u00f0', '\u0005'));
    }

    @Override
    public boolean canScan() {
        return isBleEnabled() && !isScanning();
    }

    public final class ScanCallbackImpl extends ScanCallback {
        // Outer scanner, for the tasks created by this callback
        final DefaultBleScanner outer = DefaultBleScanner.this;

        @Override
        public void onBatchScanResults(List<ScanResult> scanResults) {


            Intrinsics.checkNotNullParameter(scanResults, StringCipher.decodeWithThreeKeys("", '+', '\u00f9', '\0'));

            log.debug(StringCipher.decodeWithTwoKeys("", '\u00b0', '\u0002'), scanResults.size());

            // Sort results with the result order before dispatching them
            Collections.sort(scanResults, getResultOrder());

            // Dispatch each result as its own task

            for (ScanResult result : scanResults) {
                getDispatcher(DefaultBleScanner.this).post(new ScanResultTask(this, result));
            }

        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            Intrinsics.checkNotNullParameter(result, StringCipher.decodeWithThreeKeys("", 'v', '\u0095', '\u0002'));

            getDispatcher(DefaultBleScanner.this).post(new ScanResultTask(this, result));

        }

        @Override
        public void onScanFailed(int errorCode) {
            log.error(StringCipher.decodeWithTwoKeys("", '\u00af', '\u0004'), errorCode);

            DefaultBleScanner.this.restartScanning();
        }
    }

    @Override
    public void onStart() {
        log.debug(StringCipher.decodeWithTwoKeys("", '\u00ea', '\u0004'));
        scanEnabled = false;
        restartScanning();
    }

    @Override
    public void onResult() {
        log.debug(StringCipher.decodeWithTwoKeys("", '\u00ed', '\u0003'));
        scanEnabled = true;
        restartScanning();
    }

    @Override
    public void onIdle() {
        // No implementation
    }

    @Override
    public void onStop() {
        // No implementation
    }

    @Override
    public void releaseResources() {
        performScan();
    }

    @Override
    public void stopScan() {
        performScan();
    }

    private final int computeScanMode(boolean scanEnabled) {
        ScanMode scanMode = params.scanMode();
        if (scanMode != null) {
            switch (scanMode) {
                case OPTIMIZE_PERFORMANCE:
                    return ScanSettings.SCAN_MODE_LOW_LATENCY;

                case OPTIMIZE_POWER_CONSUMPTION:
                    return scanEnabled ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_POWER;

                default:
                    break;
            }
        }
        throw new UnsupportedOperationException(StringCipher.decodeWithThreeKeys("", 'd', '\u00f7', '\u0001'));
    }

    private final BluetoothLeScanner getLeScanner() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        Intrinsics.checkNotNullExpressionValue(adapter, StringCipher.decodeWithTwoKeys("", '~', '\u0001'));
        return adapter.getBluetoothLeScanner();
    }

    public ScanSettings.Builder buildScanSettings(int scanMode) {
        ScanSettings.Builder builder =
            new ScanSettings.Builder().setScanMode(scanMode).setReportDelay(0L);
        Intrinsics.checkNotNullExpressionValue(builder, StringCipher.decodeWithThreeKeys("", '\u00f5', 'x', '\u0002'));
        return builder;
    }

    @Override
    public boolean performScan() throws SecurityException {


        log.debug(StringCipher.decodeWithThreeKeys("", '\u00bb', 'X', '\u0001'));
        ScanCallback scanCallback = DefaultBleScanner.this.scanCallback;
        if (scanCallback != null) {
            BluetoothLeScanner bluetoothScanner = getLeScanner();
            if (bluetoothScanner != null) {
                bluetoothScanner.stopScan(scanCallback);
                DefaultBleScanner.this.scanCallback = null;
            } else {
                log.warn(StringCipher.decodeWithTwoKeys("", '\u00fd', '\u0005'));
            }
        }
        return true;
    }

    @Override
    public boolean startScanning() {

        int scanMode;
        try {
            scanMode = computeScanMode(scanEnabled);
            if (!isScanning() || scanMode != activeScanMode) {
                BluetoothLeScanner bluetoothScanner = getLeScanner();


                if (bluetoothScanner != null) {
                    Map<Integer, UuidPair> map = params.lockServiceCodeUuids();

                    log.debug(StringCipher.decodeWithThreeKeys("", 'e', '\u008a', '\0'), map.keySet(), scanMode);

                    ScanFilter.Builder scanFilterBuilder = params.scanFilterBuilder();
                    if (scanFilterBuilder != null) {

                        log.warn(StringCipher.decodeWithThreeKeys("", '\u00e6', 'B', '\u0002'));
                    } else {
                        scanFilterBuilder = new ScanFilter.Builder();
                    }

                    Iterable<UuidPair> values = map.values();
                    List<ScanFilter> collection =
                        new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));


                    for (UuidPair pair : values) {
                        Intrinsics.checkNotNullExpressionValue(pair, StringCipher.decodeWithTwoKeys("", '\u00d4', '\u0003'));
                        collection.add(scanFilterBuilder.setServiceUuid(
                            new ParcelUuid(pair.getServiceUuid())).build());
                    }


                    ScanSettings scanSettings = params.scanSettings();
                    if (scanSettings != null) {
                        log.warn(StringCipher.decodeWithThreeKeys("", '\u00b2', 'H', '\0'));
                        if (scanSettings != null) {
                        } else {
                            scanSettings = buildScanSettings(scanMode).build();
                        }
                    } else {
                        scanSettings = buildScanSettings(scanMode).build();
                    }

                    scanCallback = new ScanCallbackImpl();
                    bluetoothScanner.startScan(collection, scanSettings,
                        scanCallback);
                    activeScanMode = scanMode;
                    return true;
                }
            } else {
                log.warn(StringCipher.decodeWithTwoKeys("", '\r', '\u0001'), activeScanMode);
                return false;
            }
        } catch (SecurityException e) {
            log.warn(StringCipher.decodeWithTwoKeys("", '\u00bf', '\u0004'), e.getMessage());
            return false;
        } catch (Exception e) {


            log.warn(StringCipher.decodeWithTwoKeys("", '\u00ca', '\u0003'), e.getMessage());
        }
        return false;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Signal level of the highest threshold below the given RSSI
        public final int lookupRssiLevel(int rssi) {

            Object value = getLevelMap().lowerEntry(rssi).getValue();

            Intrinsics.checkNotNullExpressionValue(value, StringCipher.decodeWithTwoKeys("", 'Y', '\u0003'));
            return ((Number) value).intValue();
        }

    }


    public final boolean isScanEnabled() {
        return scanEnabled;
    }

    private final void setScanEnabled(boolean enabled) {
        scanEnabled = enabled;
    }

    public final int getActiveScanMode() {
        return activeScanMode;
    }

    // Maps RSSI thresholds to signal levels
    public static final TreeMap<Integer, Integer> LEVEL_MAP = new TreeMap<>();

    // Order in which batched scan results are dispatched
    public static final Comparator<ScanResult> RESULT_ORDER = ResultComparators.rssiOrder;

    public static final TaskExecutor getDispatcher(DefaultBleScanner scanner) {
        return scanner.scheduler;
    }

    public static final Comparator getResultOrder() {
        return RESULT_ORDER;
    }

    public static final TreeMap getLevelMap() {
        return LEVEL_MAP;
    }

    public static final void reportScanResult(DefaultBleScanner scanner, PacketBuffer packet) {
        scanner.addListener(packet);
    }

    public static final Logger getLog() {
        return log;
    }

    static {
        LEVEL_MAP.put(-43, 10);
        LEVEL_MAP.put(-46, 9);
        LEVEL_MAP.put(-49, 8);
        LEVEL_MAP.put(-52, 7);
        LEVEL_MAP.put(-55, 6);
        LEVEL_MAP.put(-58, 5);
        LEVEL_MAP.put(-61, 4);
        LEVEL_MAP.put(-64, 3);
        LEVEL_MAP.put(-67, 2);
        LEVEL_MAP.put(-70, 1);
        LEVEL_MAP.put(Integer.MIN_VALUE, 0);
    }

}
