package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;

public final class ReaderConnectionManager implements ScanStateListener, ModeHolder.ModeListener, ScreenOnOffReceiver.ScreenOnOffListener {
    public final Context context;
    public final ScanConfiguration scanConfiguration;
    public final LooperWorker host;
    public final MobileKeys mobileKeys;
    public ConnectionStateHolder stateHolder;
    public ReaderConnectionHandler peripheralController;
    public BleReaderSession centralController;
    public ScreenOnOffReceiver screenReceiver;

    public static final LooperWorker accessHost(ReaderConnectionManager manager) {
        return manager.host;
    }

    public static final Context accessContext(ReaderConnectionManager manager) {
        return manager.context;
    }

    public static final void accessSetCentralController(ReaderConnectionManager manager, BleReaderSession centralController) {
        manager.centralController = centralController;
    }

    public static final BleReaderSession accessCentralController(ReaderConnectionManager manager) {
        BleReaderSession centralController = manager.centralController;
        if (centralController == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'v', '\u0005'));
            throw null;
        }
        return centralController;
    }

    @Override
    public void onResult() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onReset() {
        if (getBluetoothMode().central) {
            if (centralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u009b', '\u0003'));
                throw null;
            }
            centralController.scheduleScan();
        }
        if (!getBluetoothMode().peripheral) {
            return;
        }
        if (getBluetoothMode() == BluetoothMode.DUAL) {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00ea', '\u0012', '\0'));
                throw null;
            }
            ReaderConnectionHandler.scheduleStart$default(peripheralController, null, 1, null);
        } else {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '}', '\u0004'));
                throw null;
            }
            peripheralController.stopAll();
        }
    }

    public final void reinitControllers() {
        BluetoothMode bluetoothMode = getBluetoothMode();
        Intrinsics.checkNotNullExpressionValue(bluetoothMode, StringDecoder.decodeStringWide("", '!', 'R', '\0'));
        initControllers(bluetoothMode);
        BluetoothMode bluetoothMode1 = getBluetoothMode();
        Intrinsics.checkNotNullExpressionValue(bluetoothMode1, StringDecoder.decodeString("", '\u0014', '\u0005'));
        activateMode(bluetoothMode1);
    }

    public final void initControllers(BluetoothMode ble) {
        Intrinsics.checkNotNullParameter(ble, StringDecoder.decodeString("", '\u00fa', '\u0001'));
        if (ble.central) {
            this.centralController = createCentralController(host, mobileKeys);
        }

        if (!ble.peripheral) {
            return;
        }
        this.peripheralController = createPeripheralController(host, mobileKeys);
    }

    public final void startConnections() {
        final BluetoothMode bluetoothMode = getBluetoothMode();
        Intrinsics.checkNotNullExpressionValue(bluetoothMode, StringDecoder.decodeStringWide("", '\u00a3', '\b', '\u0003'));
        applyMode(bluetoothMode, true);
    }

    public final BleReaderSession createCentralController(LooperWorker host, MobileKeys keys) {
        Intrinsics.checkNotNullParameter(host, StringDecoder.decodeString("", '\u0018', '\u0003'));
        Intrinsics.checkNotNullParameter(keys, StringDecoder.decodeString("", '\"', '\u0001'));
        return new BleReaderSession(host, this, new BleScannerFactory(), new ReaderSource(), new ScannerFactory(false), new ApduChannel(keys), stateHolder);
    }

    private final boolean isNfcAttemptEnabled() {
        return getNfcParameters().attemptNfcPredicate().attemptNfc();
    }

    private final boolean isNfcAllowedWithScreenOff() {
        return getNfcParameters().attemptNfcWithScreenOff();
    }

    @Override
    public void onModeChanged(BluetoothMode old, BluetoothMode newMode) {
        Intrinsics.checkNotNullParameter(old, StringDecoder.decodeString("", 'g', '\u0004'));
        Intrinsics.checkNotNullParameter(newMode, StringDecoder.decodeString("", 'Z', '\u0001'));

        if (old == newMode) {
            return;
        }
        if (old == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL) {
            initControllers(BluetoothMode.PERIPHERAL);
            host.post(new BluetoothFallbackTask(this));
        } else if (old == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL) {
            startModeAsyncWithDefaults(this, BluetoothMode.PERIPHERAL, false, null, 4, null);
        } else {
            startModeAsyncWithDefaults(this, old, false, null, 6, null);
            reinitControllers();
            startConnections();
        }
    }

    public final void activateMode(BluetoothMode mode) {
        Intrinsics.checkNotNullParameter(mode, StringDecoder.decodeString("", 'l', '\u0000'));

        if (mode.central) {
            if (centralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '9', '\u0004'));
                throw null;
            }
            centralController.startScanWith(context, scanConfiguration);
        }

        if (!mode.peripheral) {
            return;
        }
        if (mode == BluetoothMode.PERIPHERAL) {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'V', '\u0003'));
                throw null;
            }
            peripheralController.startBleScanning(context, scanConfiguration);
        } else if (mode == BluetoothMode.DUAL) {
            // In dual mode the peripheral side follows the screen state.
            ScreenOnOffReceiver receiver = new ScreenOnOffReceiver(this, context);
            receiver.register();
            screenReceiver = receiver;
        }
    }

    public final void applyMode(BluetoothMode mode, boolean updateSettings) {
        Intrinsics.checkNotNullParameter(mode, StringDecoder.decodeStringWide("", '\u0091', '\u00f1', '\u0003'));

        if (updateSettings) {
            scanConfiguration.setListener(this);
        }

        if (mode.central) {
            if (centralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00e7', '\0'));
                throw null;
            }
            centralController.scheduleRetry();
        } else {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00f7', '\u0088', '\u0001'));
                throw null;
            }
            peripheralController.scheduleConnect();
        }
    }

    public final void startModeAsync(BluetoothMode target, boolean applyDefaults, Function0<Unit> callback) {
        try {
            Intrinsics.checkNotNullParameter(target, StringDecoder.decodeString("", '\u00f6', '\u0000'));

            final ScreenOnOffReceiver screenOnOffReceiver = this.screenReceiver;
            if (screenOnOffReceiver != null) {
                screenOnOffReceiver.unRegister();
            }

            if (applyDefaults) {
                scanConfiguration.clearListener();
            }

            // One permit per role to stop; each role gets a releaser for the shared semaphore.
            final List requested = CollectionsKt.listOf(new Boolean[]{target.peripheral, target.central});
            Iterator iterator = requested.iterator();
            int requiredReleases = 0;
            while (iterator.hasNext()) {
                if ((Boolean) iterator.next()) {
                    if (++requiredReleases < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }

            Semaphore semaphore = new Semaphore(requiredReleases);

            if (target.peripheral) {
                semaphore.acquire();

                if (peripheralController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00e4', '\0'));
                    throw null;
                }
                peripheralController.scheduleStart(new SemaphoreReleaser(semaphore));
            }

            if (target.central) {
                semaphore.acquire();

                if (centralController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", 'p', '\u00fa', '\u0003'));
                    throw null;
                }
                centralController.postCallback(new SemaphoreReleaseAction(semaphore));
            }

            if (callback != null) {
                ContextHelper.launchTask(new GuardedCallbackTask(this, semaphore, requiredReleases, callback));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onIdle() {
        if (getBluetoothMode() == BluetoothMode.DUAL) {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'c', '\u0004'));
                throw null;
            }
            ReaderConnectionHandler.scheduleStart$default(peripheralController, null, 1, null);

        }
    }

    @Override
    public void onScreenOff() {
        if (getBluetoothMode() == BluetoothMode.DUAL) {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '@', 'a', '\u0001'));
                throw null;
            }
            if (!peripheralController.canAttemptNfc()) {
                if (NfcSupportHelper.isNfcHceEnabled(context)) {
                    if (isNfcAttemptEnabled()) {
                        if (!isNfcAllowedWithScreenOff()) {
                            if (peripheralController == null) {
                                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0004', '\u0004'));
                                throw null;
                            }
                            peripheralController.startBleScanning(context, scanConfiguration);
                            if (peripheralController == null) {
                                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'Q', '\u0003'));
                                throw null;
                            }
                            peripheralController.scheduleConnect();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScreenOn() {
        if (getBluetoothMode() == BluetoothMode.DUAL) {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '<', '\u00ee', '\u0002'));
                throw null;
            }
            if (peripheralController.canAttemptNfc()) {
                if (NfcSupportHelper.isNfcHceEnabled(context)) {
                    if (isNfcAttemptEnabled()) {
                        if (peripheralController == null) {
                            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00ed', '\u0001'));
                            throw null;
                        }
                        ReaderConnectionHandler.scheduleStart$default(peripheralController, null, 1, null);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        if (getBluetoothMode() == BluetoothMode.DUAL) {
            if (peripheralController == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '9', 'U', '\u0001'));
                throw null;
            }
            if (!peripheralController.canAttemptNfc()) {
                boolean isNfcEnabled = NfcSupportHelper.isNfcHceEnabled(context);
                if (!isNfcEnabled || (isNfcEnabled && !isNfcAttemptEnabled()) && NfcChecks.isEnabled(context)) {
                    if (peripheralController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0083', '\u0005'));
                        throw null;
                    }
                    peripheralController.startBleScanning(context, scanConfiguration);
                    if (peripheralController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0080', '\u0001'));
                        throw null;
                    }
                    peripheralController.scheduleConnect();
                }
            }
        }
    }

    public final ReaderConnectionHandler createPeripheralController(LooperWorker host, MobileKeys keys) {
        Intrinsics.checkNotNullParameter(host, StringDecoder.decodeString("", '\u001c', '\u0000'));
        Intrinsics.checkNotNullParameter(keys, StringDecoder.decodeString("", '-', '\u0001'));

        return new ReaderConnectionHandler(host, new NfcChannelFactory(), new ScannerFactory(false), new ApduChannel(keys), stateHolder);
    }

    public final NfcParameters getNfcParameters() {
        MobileKeysApi mobKeyInstance = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(mobKeyInstance, StringDecoder.decodeStringWide("", '\"', '\u00ed', '\u0002'));
        ReaderConnectionController readerConnController = mobKeyInstance.getReaderConnectionController();
        Intrinsics.checkNotNullExpressionValue(readerConnController, StringDecoder.decodeString("", '\\', '\u0002'));
        NfcParameters nfcParam = readerConnController.getNfcParameters();
        Intrinsics.checkNotNullExpressionValue(nfcParam, StringDecoder.decodeString("", '\u00cf', '\u0001'));
        return nfcParam;
    }

    private final BluetoothMode getBluetoothMode() {
        return this.scanConfiguration.bluetoothMode();
    }

    public ReaderConnectionManager(Context context, ScanConfiguration scanConfiguration, LooperWorker host, MobileKeys mobileKeys) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", '\u0084', '\u0000'));
        Intrinsics.checkNotNullParameter(scanConfiguration, StringDecoder.decodeStringWide("", '\u0012', '\u00e1', '\u0000'));
        Intrinsics.checkNotNullParameter(host, StringDecoder.decodeString("", '\u007f', '\u0003'));
        Intrinsics.checkNotNullParameter(mobileKeys, StringDecoder.decodeString("", '\u00e5', '\u0004'));
        this.context = context;
        this.scanConfiguration = scanConfiguration;
        this.host = host;
        this.mobileKeys = mobileKeys;
        this.stateHolder = new ConnectionStateHolder(null, 1, null);
    }

    // Bit 1 of the mask falls back to the configured mode, bit 2 to updating the settings.
    public static void applyModeWithDefaults(ReaderConnectionManager mgr, BluetoothMode target, boolean updateSettings, int mask, Object marker) {
        if ((mask & 1) != 0) {
            final BluetoothMode mode = mgr.getBluetoothMode();
            Intrinsics.checkNotNullExpressionValue(mode, StringDecoder.decodeString("", '6', '\u0004'));
            target = mode;
        }
        if ((mask & 2) != 0) {
            updateSettings = true;
        }
        mgr.applyMode(target, updateSettings);
    }

    // Bit 1 of the mask falls back to the configured mode, bit 2 to applying defaults, bit 4 to no callback.
    public static void startModeAsyncWithDefaults(ReaderConnectionManager readerConnectionManager, BluetoothMode target, boolean applyDefaults, Function0 callback, int mask, Object marker) {
        if ((mask & 1) != 0) {
            final BluetoothMode mode = readerConnectionManager.getBluetoothMode();
            Intrinsics.checkNotNullExpressionValue(mode, StringDecoder.decodeStringWide("", '\u00a7', '}', '\u0002'));
            target = mode;
        }
        if ((mask & 2) != 0) {
            applyDefaults = true;
        }
        if ((mask & 4) != 0) {
            callback = null;
        }
        readerConnectionManager.startModeAsync(target, applyDefaults, callback);
    }

    // Lets checked exceptions such as InterruptedException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ConnectionStateHolder {
        public ScannerSource state;

        public ConnectionStateHolder(ScannerSource state) {
            this.state = state;
        }

        public final ScannerSource getState() {
            return this.state;
        }

        public final void setState(ScannerSource connectionState) {
            this.state = connectionState;
        }

        public ConnectionStateHolder(ScannerSource connectionState, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? null : connectionState);
        }

        public ConnectionStateHolder() {
            this((ScannerSource) null, 1, (DefaultConstructorMarker) null);
        }

        public static ConnectionStateHolder copyWithDefaults(ConnectionStateHolder holder, ScannerSource state, int mask, Object marker) {
            if ((mask & 1) != 0) {
                state = holder.state;
            }
            return holder.copy(state);
        }

        public final ConnectionStateHolder copy(ScannerSource state) {
            return new ConnectionStateHolder(state);
        }

        public final ScannerSource component1() {
            return state;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof ConnectionStateHolder) || !Intrinsics.areEqual(state, ((ConnectionStateHolder) obj).state)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            ScannerSource it = state;
            if (it != null) {
                return it.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return StringDecoder.decodeStringWide("", '\u0017', '\u00b1', '\u0002') + state + StringDecoder.decodeString("", '\u001f', '\u0000');
        }
    }
}
