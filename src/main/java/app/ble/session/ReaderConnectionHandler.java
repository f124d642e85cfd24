package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;
import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IllegalStateError;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class ReaderConnectionHandler implements GattEventListener, ReaderConnectionListener, ReaderEvents, SessionEvents, NfcStateReceiver.SessionListener, BluetoothStateChangeReceiver.BluetoothStateChangedListener {

    public Function0<Unit> sessionCallback;
    public DeviceLink deviceLink;
    public ScanConfiguration scanConfig;
    public ConnectionTracker connectionTracker;
    public Context context;
    public NfcStateReceiver sessionListener;
    public boolean reconnectPending;
    public long sessionStartTime;
    public BluetoothStateChangeReceiver bluetoothReceiver;
    public ReaderScanner readerScanner;
    public OpeningSession currentSession;
    public DefaultScanConfig readerProvider;
    public final LooperWorker taskExecutor;
    public final ConnectionManager connectionManager;
    public final ScannerFactory sessionFactory;
    public final ProfileProvider profileProvider;
    public final ReaderConnectionManager.ConnectionStateHolder eventSink;
    public final Logger logger;

    // Static accessors for the handler's state.
    public static final void access$setBluetoothReceiver$p(ReaderConnectionHandler handler, BluetoothStateChangeReceiver bluetoothReceiver) {
        handler.bluetoothReceiver = bluetoothReceiver;
    }

    public static final BluetoothStateChangeReceiver access$getBluetoothReceiver$p(ReaderConnectionHandler handler) {
        return handler.bluetoothReceiver;
    }

    public static final void access$setReaderProvider$p(ReaderConnectionHandler handler, DefaultScanConfig readerProvider) {
        handler.readerProvider = readerProvider;
    }

    public static final Logger access$getLogger$p(ReaderConnectionHandler handler) {
        return handler.logger;
    }

    public static final Function0 access$getSessionCallback$p(ReaderConnectionHandler handler) {
        return handler.sessionCallback;
    }

    public static final void access$setReaderScanner$p(ReaderConnectionHandler handler, ReaderScanner readerScanner) {
        handler.readerScanner = readerScanner;
    }

    public static final ClockedLease access$fetchKeysSession(ReaderConnectionHandler handler) {
        return handler.fetchKeysSession();
    }

    public static final void access$setDeviceLink$p(ReaderConnectionHandler handler, DeviceLink deviceLink) {
        handler.deviceLink = deviceLink;
    }

    public static final DeviceLink access$getDeviceLink$p(ReaderConnectionHandler handler) {
        return handler.deviceLink;
    }

    public static final long access$getSessionStartTime$p(ReaderConnectionHandler handler) {
        return handler.sessionStartTime;
    }

    public static final void access$setSessionCallback$p(ReaderConnectionHandler handler, Function0 sessionCallback) {
        handler.sessionCallback = sessionCallback;
    }

    public static final void access$setConnectionTracker$p(ReaderConnectionHandler handler, ConnectionTracker connectionTracker) {
        handler.connectionTracker = connectionTracker;
    }

    public static final void access$setSessionStartTime$p(ReaderConnectionHandler handler, long sessionStartTime) {
        handler.sessionStartTime = sessionStartTime;
    }

    public static final void access$setScanConfig$p(ReaderConnectionHandler handler, ScanConfiguration scanConfig) {
        handler.scanConfig = scanConfig;
    }

    public static final ReaderScanner access$getReaderScanner$p(ReaderConnectionHandler handler) {
        return handler.readerScanner;
    }

    public static final LooperWorker access$getTaskExecutor$p(ReaderConnectionHandler handler) {
        return handler.taskExecutor;
    }

    public static final ResponseProvider access$getResponseProvider(ReaderConnectionHandler handler) {
        return handler.getResponseProvider();
    }

    public static final void access$setSessionListener$p(ReaderConnectionHandler handler, NfcStateReceiver sessionListener) {
        handler.sessionListener = sessionListener;
    }

    public static final ConnectionManager access$getConnectionManager$p(ReaderConnectionHandler handler) {
        return handler.connectionManager;
    }

    public static final OpeningSession access$getCurrentSession$p(ReaderConnectionHandler handler) {
        return handler.currentSession;
    }

    public static final void access$storeReaderScanner$p(ReaderConnectionHandler handler, ReaderScanner readerScanner) {
        handler.readerScanner = readerScanner;
    }

    public static final NfcStateReceiver access$getSessionListener$p(ReaderConnectionHandler handler) {
        return handler.sessionListener;
    }

    public static final boolean access$getReconnectPending$p(ReaderConnectionHandler handler) {
        return handler.reconnectPending;
    }

    public static final void access$setContext$p(ReaderConnectionHandler handler, Context context) {
        handler.context = context;
    }

    public static final Context access$getContext$p(ReaderConnectionHandler handler) {
        return handler.context;
    }

    public static final ScanConfiguration access$getScanConfig$p(ReaderConnectionHandler handler) {
        return handler.scanConfig;
    }

    public static final void access$setCurrentSession$p(ReaderConnectionHandler handler, OpeningSession currentSession) {
        handler.currentSession = currentSession;
    }

    public static final void access$setReconnectPending$p(ReaderConnectionHandler handler, boolean reconnectPending) {
        handler.reconnectPending = reconnectPending;
    }

    public static final ReaderScanner requireScanner(ReaderConnectionHandler handler) {
        ReaderScanner scanner = handler.readerScanner;
        if (scanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", 'D', '\u0003'));
            throw null;
        }
        return scanner;
    }

    public static final DefaultScanConfig requireReaderProvider(ReaderConnectionHandler handler) {
        DefaultScanConfig provider = handler.readerProvider;
        if (provider == null) {
            Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", 'p', '\u0002'));
            throw null;
        }
        return provider;
    }

    public static final ConnectionTracker requireConnectionTracker(ReaderConnectionHandler handler) {
        ConnectionTracker tracker = handler.connectionTracker;
        if (tracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", '=', '\u0003'));
            throw null;
        }
        return tracker;
    }

    public final boolean canAttemptNfc() {
        ReaderScanner scanner = readerScanner;
        if (scanner != null) {
            if (scanner == null) {
                Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decodeKeyed("", ',', 'E', '\0'));
                throw null;
            }
            return scanner.canAttempt();
        }
        return false;
    }

    @Override
    public void onConnected() {
        logger.debug(TextCipher.decode("", '\u0093', '\u0003'));
    }

    @Override
    public void onConnecting() {
        logger.debug(TextCipher.decode("", '2', '\u0001'));
    }

    @Override
    public void onDisconnected() {
        logger.debug(TextCipher.decode("", '\u00a5', '\u0001'));
    }

    @Override
    public void onAdvertisingStarting() {
        logger.debug(TextCipher.decode("", '\u001d', '\u0004'));
    }

    @Override
    public void onAdvertisingStarted() {
        logger.debug(TextCipher.decodeKeyed("", '\u00c8', 'p', '\0'));
    }

    @Override
    public void onAdvertisingStopping() {
        logger.debug(TextCipher.decodeKeyed("", '\u0095', '\u00de', '\u0003'));
    }

    /** True when every reader that supports enhanced tap prefers NFC tap (or no such reader is known). */
    private final boolean allEnhancedTapReadersPreferNfc() {
        ScannerSource registry = eventSink.getState();
        Iterable<?> devices = registry != null ? registry.getDevices() : null;
        if (devices != null) {
            List<Object> enhancedTapCapableReaders = new ArrayList<>();
            for (Object element : devices) {
                if (((Reader) element).isEnhancedTapSupported()) {
                    enhancedTapCapableReaders.add(element);
                }
            }
            if (enhancedTapCapableReaders.isEmpty()) {
                return true;
            }
            for (Object element : enhancedTapCapableReaders) {
                if (!((Reader) element).isNfcTapPreferred()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private final ResponseProvider getResponseProvider() {
        MobileKeys mobileKeys = getMobileKeys();
        if (!(mobileKeys instanceof ResponseProvider)) {
            mobileKeys = null;
        }
        return (ResponseProvider) mobileKeys;
    }

    private final boolean shouldAttemptNfc() {
        NfcParameters nfcParameters = getNfcParameters();
        return nfcParameters.attemptNfcPredicate().attemptNfc();
    }

    @Override
    public void onDeviceFound(LinkError timeout, long millis) {
        Intrinsics.checkNotNullParameter(timeout, TextCipher.decode("", '\u007f', '\u0004'));
        DeviceLink deviceLink = this.deviceLink;
        if (deviceLink != null) {
            deviceLink.setScanning(false);
        }
        OpeningSession openingSession = currentSession;
        if (openingSession != null) {
            BleSessionReport report = openingSession.getReport();
            if (report != null) {
                report.onTimeout(timeout);
            }
        }
        OpeningSession openingSession2 = currentSession;
        OpeningTriggerAction action;
        Reader reader = (openingSession2 == null || (action = openingSession2.getAction()) == null) ? null : action.reader();
        OpeningSession openingSession3 = currentSession;
        OpeningType openingType = null;
        if (openingSession3 != null && (action = openingSession3.getAction()) != null) {
            openingType = action.openingType();
        }
        onReaderConnectionFailed(reader, openingType, OpeningStatus.TIMED_OUT);
    }

    @Override
    public void onNotify(byte[] notification) {
        Intrinsics.checkNotNullParameter(notification, TextCipher.decode("", '\u008f', '\u0005'));
        OpeningSession openingSession = currentSession;
        BleSessionReport report = openingSession != null ? openingSession.getReport() : null;
        if (report != null) {
            report.sendingFragment(notification);
        }
    }

    @Override
    public SessionStateHandler onReaderDiscovered(BleDevice device) {
        Intrinsics.checkNotNullParameter(device, TextCipher.decode("", 'f', '\u0003'));
        if (!fetchKeysSession().tryAcquire(device)) {
            return null;
        }

        Reader reader = null;
        ScannerSource registry = eventSink.getState();
        if (registry != null) {
            String address = device.address();
            Intrinsics.checkNotNullExpressionValue(address, TextCipher.decode("", '3', '\0'));
            reader = (Reader) registry.findByAddress(address);
        }
        if (reader == null) {
            String address = device.address();
            String name = device.getName();
            DefaultScanConfig provider = readerProvider;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", '\u00aa', '\u0002'));
                throw null;
            }
            ReaderScanRequest scanRequest = provider.getReaderScanRequest();
            reader = new BleReader(address, name, scanRequest);
        }
        final OpeningTriggerAction action = OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY_ENHANCED);
        Intrinsics.checkNotNullExpressionValue(action, TextCipher.decode("", '\u000b', '\u0003'));
        final BleSessionReport report = new BleSessionReport(action);
        currentSession = new OpeningSession(device, action, report);
        ConnectionTracker tracker = connectionTracker;
        if (tracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decodeKeyed("", '\u00ce', 'T', '\0'));
            throw null;
        }
        tracker.resetConnection();
        logger.debug(TextCipher.decode("", '.', '\u0001'), device.address());
        Reader openedReader = action.reader();
        Intrinsics.checkNotNullExpressionValue(openedReader, TextCipher.decodeKeyed("", '\u0099', '0', '\u0003'));
        OpeningType openingType = action.openingType();
        Intrinsics.checkNotNullExpressionValue(openingType, TextCipher.decode("", '\u00f0', '\u0003'));
        onReaderConnectionOpened(openedReader, openingType);
        final ScannerFactory scannerFactory = sessionFactory;
        DefaultScanConfig scanProvider = readerProvider;
        if (scanProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", '\u00a4', '\u0005'));
            throw null;
        }

        return scannerFactory.createScanner(
                scanProvider, this, taskExecutor, profileProvider
        );
    }

    @Override
    public void onAdvertisingStopped() {
        logger.debug(TextCipher.decodeKeyed("", '\u0003', '%', '\u0002'));
    }

    @Override
    public void onCheckPermissions() {
    }

    @Override
    public void onSessionStateUpdate(SessionState sessionState) {
        Intrinsics.checkNotNullParameter(sessionState, TextCipher.decodeKeyed("", '\u00fd', '\u00ba', '\u0001'));
        OpeningSession openingSession = currentSession;
        if (openingSession != null) {
            if (sessionState == SessionState.CLOSED) {
                openingSession.getReport().onClose();
            } else {
                // Turn e.g. SOME_STATE into "Some state"
                String stateName = sessionState.name();
                char charCode = Character.toUpperCase(stateName.charAt(0));
                String remainder = stateName.substring(1);
                if (remainder == null) {
                    throw new IllegalStateError(TextCipher.decode("", '\u007f', '\u0001'));
                }
                String word = remainder.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(word, TextCipher.decode("", '\u0082', '\u0003'));
                String edited = StringsKt.replace(word, '_', ' ', false);
                String string = charCode + edited;
                openingSession.getReport().logEvent(TextCipher.decode("", '\u00b1', '\0') + string);
            }
            return;
        }
        logger.error(TextCipher.decode("", 'U', '\0'));
    }

    public final void startBleScanning(Context context, ScanConfiguration scanConfiguration) {
        Intrinsics.checkNotNullParameter(context, TextCipher.decode("", '5', '\u0004'));
        Intrinsics.checkNotNullParameter(scanConfiguration, TextCipher.decode("", '\u00fd', '\u0002'));
        taskExecutor.post(new ScanStarter(this, context, scanConfiguration));
    }

    @Override
    public void onEnableBluetooth() {
        logger.debug(TextCipher.decodeKeyed("", '\u00ba', '<', '\u0001'));
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onRead(byte[] response) {
        Intrinsics.checkNotNullParameter(response, TextCipher.decode("", '{', '\u0003'));
        OpeningSession openingSession = currentSession;
        BleSessionReport report = openingSession != null ? openingSession.getReport() : null;
        if (report != null) {
            report.fragmentReceived(response);
        }
    }

    @Override
    public void onWrite(byte[] response) {
        Intrinsics.checkNotNullParameter(response, TextCipher.decode("", '\u009e', '\0'));
        OpeningSession openingSession = currentSession;
        if (openingSession != null) {
            OpeningResponse res = new OpeningResponse(response);
            openingSession.getReport().onEotReceived(res);
            if (res.getOpeningStatus() == OpeningStatus.SUCCESS) {
                Reader reader = openingSession.getAction().reader();
                OpeningStatus openingStatus = res.getOpeningStatus();
                byte[] data = res.getData();
                OpeningType openingType = openingSession.getAction().openingType();
                onReaderConnectionClosed(reader, new OpeningResult(openingStatus, data, openingType));
            } else {
                Reader reader2 = openingSession.getAction().reader();
                OpeningType openingType2 = openingSession.getAction().openingType();
                OpeningStatus openingStatus3 = res.getOpeningStatus();
                Intrinsics.checkNotNullExpressionValue(openingStatus3, TextCipher.decode("", '\u0090', '\u0003'));
                onReaderConnectionFailed(reader2, openingType2, openingStatus3);
            }
            ConnectionTracker tracker = connectionTracker;
            if (tracker == null) {
                Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", '\u00fb', '\u0003'));
                throw null;
            }
            tracker.trackReport(openingSession.getReport(), sessionStartTime);
            return;
        }
        logger.error(TextCipher.decode("", '\u00a3', '\u0001'));
    }

    @Override
    public void onIdleChanged() {
    }

    @Override
    public void onNfcSessionDetected() {
        ScanConfiguration configuration = scanConfig;
        if ((configuration != null ? configuration.bluetoothMode() : null) != BluetoothMode.DUAL) return;
        if (NfcSupportHelper.isNfcHceEnabled(context)) if (shouldAttemptNfc()) {
            if (allEnhancedTapReadersPreferNfc()) scheduleStart$default(this, null, 1, null);
        }
    }

    @Override
    public void onBluetoothEnabled() {
        ScanConfiguration configuration = scanConfig;
        if ((configuration != null ? configuration.bluetoothMode() : null) == BluetoothMode.DUAL) {
            scheduleStart$default(this, null, 1, null);
        } else {
            ScanConfiguration configuration2 = scanConfig;
            if ((configuration2 != null ? configuration2.bluetoothMode() : null) == BluetoothMode.PERIPHERAL) {
                stopAll();
            }
        }
    }

    @Override
    public void onBluetoothDisabled() {
    }

    public ReaderConnectionHandler(final LooperWorker taskExecutor,
                                   final ConnectionManager connectionManager,
                                   final ScannerFactory sessionFactory,
                                   final ProfileProvider profileProvider,
                                   final ReaderConnectionManager.ConnectionStateHolder eventSink) {
        Intrinsics.checkNotNullParameter(taskExecutor, TextCipher.decode("", 'E', '\u0001'));
        Intrinsics.checkNotNullParameter(connectionManager, TextCipher.decode("", '\u00c5', '\u0005'));
        Intrinsics.checkNotNullParameter(sessionFactory, TextCipher.decode("", '\u0088', '\u0003'));
        Intrinsics.checkNotNullParameter(profileProvider, TextCipher.decodeKeyed("", '"', '\u00ad', '\0'));
        Intrinsics.checkNotNullParameter(eventSink, TextCipher.decode("", '\u0089', '\u0003'));

        this.taskExecutor = taskExecutor;
        this.connectionManager = connectionManager;
        this.sessionFactory = sessionFactory;
        this.profileProvider = profileProvider;
        this.eventSink = eventSink;

        Logger logger = LoggerFactory.getLogger(ReaderConnectionHandler.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.logger = logger;
    }

    public final void stopAll() {
        DeviceLink deviceLink = this.deviceLink;
        if (deviceLink != null) deviceLink.onStop();
        ReaderScanner scanner = readerScanner;
        if (scanner != null) {
            if (scanner == null) {
                Intrinsics.throwUninitializedPropertyAccessException(TextCipher.decode("", '\u0001', '\u0002'));
                throw null;
            }
            scanner.reset();
        }
    }

    private final ClockedLease fetchKeysSession() {
        MobileKeys mobileKeys = getMobileKeys();
        if (mobileKeys == null) {
            throw new IllegalStateError(TextCipher.decode("", '\u00b4', '\u0001'));
        }
        ClockedLease handler = ((MobileKeysImpl) mobileKeys).getBusyState();
        Intrinsics.checkNotNullExpressionValue(handler, TextCipher.decode("", '\u0019', '\u0002'));
        return handler;
    }

    private final MobileKeys getMobileKeys() {
        MobileKeysApi provider = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(provider, TextCipher.decode("", 'r', '\0'));
        MobileKeys handler = provider.getMobileKeys();
        Intrinsics.checkNotNullExpressionValue(handler, TextCipher.decode("", 'b', '\0'));
        return handler;
    }

    private final NfcParameters getNfcParameters() {
        MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(mobileKeysApi, TextCipher.decode("", '\u009f', '\u0001'));
        ReaderConnectionController provider = mobileKeysApi.getReaderConnectionController();
        Intrinsics.checkNotNullExpressionValue(provider, TextCipher.decode("", '\u00aa', '\u0001'));
        NfcParameters handler = provider.getNfcParameters();
        Intrinsics.checkNotNullExpressionValue(handler, TextCipher.decode("", '\u00da', '\u0004'));
        return handler;
    }

    @Override
    public void onBleDisconnected(BleDevice device, SessionState disconnectStatus) {
        Intrinsics.checkNotNullParameter(disconnectStatus, TextCipher.decodeKeyed("", '\u00e1', '@', '\0'));
        String connectionAddress;
        connectionAddress = DeviceAddresses.addressOf(device);
        logger.debug(TextCipher.decode("", 'N', '\u0005'), connectionAddress);
        OpeningSession openingSession = currentSession;
        if (openingSession != null) {
            openingSession.getReport().onDisconnect(disconnectStatus);
            if (device == openingSession.getDevice()) {
                ClockedLease.releaseWithDelay$default(fetchKeysSession(), device, 0L, 2, null);
                if (reconnectPending) {
                    scheduleStart$default(this, null, 1, null);
                }
            }
        }
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult result) {
        Intrinsics.checkNotNullParameter(result, TextCipher.decode("", '\u00c6', '\u0005'));
        EventBus.getInstance(context).postEvent(ConnectionEvent.closed(reader, result));
    }

    @Override
    public void onReaderConnectionFailed(Reader session, OpeningType openingType, OpeningStatus openingStatus) {
        Intrinsics.checkNotNullParameter(openingStatus, TextCipher.decodeKeyed("", '`', 'd', '\0'));
        EventBus.getInstance(context).postEvent(ConnectionEvent.failed(session, openingType, openingStatus));
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        Intrinsics.checkNotNullParameter(reader, TextCipher.decodeKeyed("", '%', '\u0016', '\0'));
        Intrinsics.checkNotNullParameter(openingType, TextCipher.decode("", '\u0006', '\u0005'));
        EventBus.getInstance(context).postEvent(ConnectionEvent.opened(reader, openingType));
    }

    public final void scheduleConnect() {
        taskExecutor.post(new StartScanTask(this));
    }

    public final void scheduleStart(final Function0<Unit> unit) {
        taskExecutor.post(new SessionResetTask(this, unit));
    }

    // Default-argument bridge: bit 0 of the mask means the callback was omitted.
    public static void scheduleStart$default(ReaderConnectionHandler readerconnectionhandler, Function0 action, int i, Object obj) {
        if ((i & 1) != 0) {
            action = null;
        }
        readerconnectionhandler.scheduleStart(action);
    }

    public static final class OpeningSession {
        public final Device device;
        public final OpeningTriggerAction action;
        public final BleSessionReport report;

        public OpeningSession(Device device, OpeningTriggerAction action, BleSessionReport report) {
            Intrinsics.checkNotNullParameter(device, TextCipher.decode("", '2', '\0'));
            Intrinsics.checkNotNullParameter(action, TextCipher.decode("", 'S', '\u0004'));
            Intrinsics.checkNotNullParameter(report, TextCipher.decode("", '\u009b', '\u0005'));
            this.device = device;
            this.action = action;
            this.report = report;
        }

        public final Device getDevice() {
            return device;
        }

        public final OpeningTriggerAction getAction() {
            return action;
        }

        public final BleSessionReport getReport() {
            return report;
        }

        public final Device component1() {
            return device;
        }

        public final OpeningTriggerAction component2() {
            return action;
        }

        public final BleSessionReport component3() {
            return report;
        }

        public final OpeningSession copy(Device device, OpeningTriggerAction openingtriggeraction, BleSessionReport reader) {
            Intrinsics.checkNotNullParameter(device, TextCipher.decodeKeyed("", '\u0014', 'y', '\0'));
            Intrinsics.checkNotNullParameter(openingtriggeraction, TextCipher.decode("", '\u009e', '\0'));
            Intrinsics.checkNotNullParameter(reader, TextCipher.decode("", '\u00fa', '\u0002'));
            return new OpeningSession(device, openingtriggeraction, reader);
        }

        public static OpeningSession copy$default(OpeningSession openingsession, Device device, OpeningTriggerAction openingtriggeraction, BleSessionReport reader, int i, Object obj) {
            return openingsession.copy((i & 1) != 0 ? openingsession.device : device, (i & 2) != 0 ? openingsession.action : openingtriggeraction, (i & 4) != 0 ? openingsession.report : reader);
        }

        @Override
        public String toString() {
            return TextCipher.decode("", '\u00b5', '\0') + device
                    + TextCipher.decode("", 'a', '\u0003') + action
                    + TextCipher.decode("", '\u001d', '\u0002') + report
                    + TextCipher.decode("", 'd', '\u0002');
        }

        @Override
        public int hashCode() {
            Device device = this.device;
            int result = (device != null ? device.hashCode() : 0) * 31;
            OpeningTriggerAction action = this.action;
            int result2 = (result + (action != null ? action.hashCode() : 0)) * 31;
            BleSessionReport report = this.report;
            return result2 + (report != null ? report.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof OpeningSession) {
                    OpeningSession other2 = (OpeningSession) other;
                    if (Intrinsics.areEqual(device, other2.device) && Intrinsics.areEqual(action, other2.action) && Intrinsics.areEqual(report, other2.report)) {
                        return true;
                    }
                }

                return false;
            }

            return true;
        }
    }
}
