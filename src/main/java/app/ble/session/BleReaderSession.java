package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.net.Uri;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.zenlatia.mtpa.R;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.IllegalStateError;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class BleReaderSession implements ReaderListener, BleScanner, ScanListener, GattEventListener, ScanStateListener, ConnectionListener, ReaderConnectionListener {
    public static final String TAG = StringDecoder.decodeStringWide("", 'h', '\u00be', '\u0002');
    public static final Companion Companion = new Companion(null);
    public boolean statusReconnect;
    public OpeningTriggerAction currentAction;
    public SessionContext selectedReaderKey;
    public Function0<Unit> pendingCallback;
    public long bleTimeout;
    public BleSessionReport scanLock;
    public final LooperWorker executor;
    public final ScanStateListener scanStateListener;
    public final BleScannerFactory licenseValidator;
    public final ReaderSource readerSource;
    public final ScannerFactory handlerFactory;
    public final ProfileProvider connectionSupport;
    public ReaderConnectionManager.ConnectionStateHolder state;
    public final Logger log;

    // Default-argument bridge: bit 0 of the mask means "no callback".
    public static void postCallback$default(BleReaderSession bleReaderSession, Function0 action, int i, Object obj) {
        if ((i & 1) != 0) {
            action = null;
        }
        bleReaderSession.postCallback(action);
    }

    private final boolean isReaderRejected(Reader reader) {
        return !isReaderBusy(reader);
    }

    public static final Logger getLog(BleReaderSession bleReaderSession) {
        return bleReaderSession.log;
    }

    public static final void setBleTimeout(BleReaderSession bleReaderSession, long j) {
        bleReaderSession.bleTimeout = j;
    }

    public static final void dispatchAction(BleReaderSession bleReaderSession, OpeningTriggerAction openingTriggerAction) {
        bleReaderSession.handleOpeningAction(openingTriggerAction);
    }

    public static final boolean getStatusReconnect(BleReaderSession bleReaderSession) {
        return bleReaderSession.statusReconnect;
    }

    public static final ClockedLease getLease(BleReaderSession bleReaderSession) {
        return bleReaderSession.getLease();
    }

    public static final boolean isNetworkReader(BleReaderSession bleReaderSession, Reader reader) {
        return bleReaderSession.tryOpenNetworkReader(reader);
    }

    public static final void setStatusReconnect(BleReaderSession bleReaderSession, boolean z) {
        bleReaderSession.statusReconnect = z;
    }

    public static final long getBleTimeout(BleReaderSession bleReaderSession) {
        return bleReaderSession.bleTimeout;
    }

    public static final ReaderSource getReaderSource(BleReaderSession bleReaderSession) {
        return bleReaderSession.readerSource;
    }

    public static final void setState(BleReaderSession bleReaderSession, ReaderConnectionManager.ConnectionStateHolder stateCallback) {
        bleReaderSession.state = stateCallback;
    }

    public static final Function0 getPendingCallback(BleReaderSession bleReaderSession) {
        return bleReaderSession.pendingCallback;
    }

    private final void resetSession() {
        ClockedLease.releaseWithDelay$default(getLease(), this, 0L, 2, null);
        if (this.statusReconnect) {
            postCallback$default(this, null, 1, null);
        } else {
            scheduleRetry();
        }
    }

    public static final BleScannerFactory getLicenseValidator(BleReaderSession bleReaderSession) {
        return bleReaderSession.licenseValidator;
    }

    public static final LooperWorker getExecutor(BleReaderSession bleReaderSession) {
        return bleReaderSession.executor;
    }

    public static final void setPendingCallback(BleReaderSession bleReaderSession, Function0 action) {
        bleReaderSession.pendingCallback = action;
    }

    public static final ReaderConnectionManager.ConnectionStateHolder getState(BleReaderSession bleReaderSession) {
        return bleReaderSession.state;
    }

    public final void scheduleScan() {
        this.executor.post(new ConnectionCheckTask(this));
    }

    public final void postCallback(Function0<Unit> action) {
        this.executor.post(new TeardownTask(this, action));
    }

    public final void scheduleRetry() {
        this.executor.post(new WatchdogTask(this));
    }

    @Override
    public void onIdle() {
        this.scanStateListener.onIdle();
    }

    @Override
    public void onStop() {
        this.scanStateListener.onStop();
    }

    public BleReaderSession(LooperWorker executor, ScanStateListener scanStateListener, BleScannerFactory licenseValidator,
            ReaderSource readerSource, ScannerFactory handlerFactory, ProfileProvider connectionSupport,
            ReaderConnectionManager.ConnectionStateHolder state) {
        Intrinsics.checkNotNullParameter(executor, StringDecoder.decodeString("", ' ', '\u0001'));
        Intrinsics.checkNotNullParameter(scanStateListener, StringDecoder.decodeString("", '\u00a4', '\u0005'));
        Intrinsics.checkNotNullParameter(licenseValidator, StringDecoder.decodeString("", '\u00cd', '\0'));
        Intrinsics.checkNotNullParameter(readerSource, StringDecoder.decodeStringWide("", '\u0084', '\u00d0', '\u0002'));
        Intrinsics.checkNotNullParameter(handlerFactory, StringDecoder.decodeString("", '\u0090', '\u0004'));
        Intrinsics.checkNotNullParameter(connectionSupport, StringDecoder.decodeString("", '\u009d', '\0'));
        Intrinsics.checkNotNullParameter(state, StringDecoder.decodeString("", '7', '\u0001'));
        this.executor = executor;
        this.scanStateListener = scanStateListener;
        this.licenseValidator = licenseValidator;
        this.readerSource = readerSource;
        this.handlerFactory = handlerFactory;
        this.connectionSupport = connectionSupport;
        this.state = state;
        Logger logger = LoggerFactory.getLogger(BleReaderSession.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.log = logger;
    }

    private final void handleOpeningAction(OpeningTriggerAction openingTriggerAction) {
        String decodeString = StringDecoder.decodeString("", '0', '\u0003');
        this.log.debug(decodeString + openingTriggerAction.action() + StringDecoder.decodeString("", '\u00f5', '\u0002') + openingTriggerAction.openingType());
        if (!getLease().tryAcquire(this)) {
            this.log.warn(StringDecoder.decodeStringWide("", '\u00b1', '\u00a1', '\u0001'));
            onReaderConnectionFailed(openingTriggerAction.reader(), openingTriggerAction.openingType(), OpeningStatus.BUSY);
            return;
        }
        Reader reader = openingTriggerAction.reader();
        Reader reader2 = openingTriggerAction.reader();
        Intrinsics.checkNotNullExpressionValue(reader2, StringDecoder.decodeStringWide("", '\u0012', '\u00fb', '\u0002'));
        if (isReaderRejected(reader2)) {
            SessionContext sessionContext = this.selectedReaderKey;
            if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0098', '\0'));
            boolean authReject = sessionContext.getScanConfiguration2().connectingToReaderStopsScanning();
            if (authReject) {
                SessionContext sessionContext2 = this.selectedReaderKey;
                if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '`', '\u00e1', '\u0003'));
                sessionContext2.getBleScanner().cancelScheduledTasks();
            } else {
                this.log.info(StringDecoder.decodeString("", '\u00aa', '\u0005'));
            }
            this.scanLock = new BleSessionReport(openingTriggerAction);
            SessionStateHandler connectionHandler = this.handlerFactory.createScanner(getScanConfiguration().getReaderConnectionParams(), this, this.executor, this.connectionSupport);
            SessionContext sessionContext3 = this.selectedReaderKey;
            if (sessionContext3 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", 'E', '\u00a1', '\u0001'));
            GattConnection gattConnection = sessionContext3.getGattConnection();
            Intrinsics.checkNotNullExpressionValue(reader, StringDecoder.decodeString("", '$', '\u0002'));
            Intrinsics.checkNotNullExpressionValue(connectionHandler, StringDecoder.decodeString("", '\u009a', '\u0003'));
            if (gattConnection.connect(reader, connectionHandler)) {
                this.currentAction = openingTriggerAction;
                SessionContext sessionContext4 = this.selectedReaderKey;
                if (sessionContext4 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'f', '\0'));
                sessionContext4.getSessionStore2().resetConnection();
                OpeningType openingType = openingTriggerAction.openingType();
                Intrinsics.checkNotNullExpressionValue(openingType, StringDecoder.decodeStringWide("", 'W', '>', '\0'));
                onReaderConnectionOpened(reader, openingType);
                return;
            }
            scheduleRetry();
        }
        ClockedLease.releaseWithDelay$default(getLease(), this, 0L, 2, null);
    }

    private final boolean tryOpenNetworkReader(Reader reader) {
        if (!reader.isNetworkSupported()) {
            return false;
        }
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0094', '\u0004'));
        if (!NetworkTriggerHelper.isNetworkAvailable(sessionContext.getAppContext())) {
            return false;
        }
        MobileKeysApi singleton = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(singleton, StringDecoder.decodeString("", '{', '\u0004'));
        ReaderConnectionController readerConnectionController = singleton.getReaderConnectionController();
        if (readerConnectionController != null) {
            NetworkReaderController networkReaderController = ((ReaderConnectionControllerImpl) readerConnectionController).getNetworkReaderController();
            StringBuilder sb = new StringBuilder();
            SessionContext sessionContext2 = this.selectedReaderKey;
            if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u009e', '\u0003'));
            return networkReaderController.openNetworkReaderSynchronous(Uri.parse(sb.append(sessionContext2.getAppContext().getString(R.string.networkreaderscheme)).append(StringDecoder.decodeString("", 'q', '\u0002')).append(reader.networkAddress()).toString()));
        } else
            throw new IllegalStateError(StringDecoder.decodeStringWide("", '\u00a1', 'o', '\0'));
    }

    private final ClockedLease getLease() {
        MobileKeys mobileKeys = getMobileKeys();
        if (mobileKeys != null) {
            ClockedLease busyState = ((MobileKeysImpl) mobileKeys).getBusyState();
            Intrinsics.checkNotNullExpressionValue(busyState, StringDecoder.decodeString("", '\u00e1', '\u0003'));
            return busyState;
        }
        throw new IllegalStateError(StringDecoder.decodeStringWide("", '\u00ff', '\u008d', '\u0001'));
    }

    private final boolean isReaderBusy(Reader reader) {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00d9', '\u0002'));
        ProximityDevice device = sessionContext.getGattConnection().getDevice();
        if (!(device instanceof Reader)) device = null;
        Reader reader2 = (Reader) device;
        if (reader2 != null) {
            SessionContext sessionContext2 = this.selectedReaderKey;
            if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'g', '\u0002'));
            boolean sessionActive = sessionContext2.getGattConnection().isActive();
            if (sessionActive) {
                this.log.warn(StringDecoder.decodeStringWide("", 'V', '\u00c6', '\u0001'), reader2, reader);
            }
            return sessionActive;
        }
        return false;
    }

    private final void postEvent(Object obj) {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u0090', 'B', '\0'));
        EventBus.getInstance(sessionContext.getAppContext()).postEvent(obj);
    }

    @Override
    public void onDeviceFound(LinkError scanTarget, long j) {
        Intrinsics.checkNotNullParameter(scanTarget, StringDecoder.decodeString("", '\u009d', '\u0001'));
        BleSessionReport bleSessionReport = this.scanLock;
        OpeningType openingType = null;
        if (bleSessionReport == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'O', '\u0004'));
            bleSessionReport = null;
        }
        bleSessionReport.onTimeout(scanTarget);
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00eb', '\u0003'));
        sessionContext.getGattConnection().getChannelHandler().clearSession();
        SessionContext sessionContext2 = this.selectedReaderKey;
        if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00e8', '\0'));
        sessionContext2.getGattConnection().disconnectGatt();
        OpeningTriggerAction openingTriggerAction = this.currentAction;
        Reader reader = openingTriggerAction != null ? openingTriggerAction.reader() : null;
        OpeningTriggerAction openingTriggerAction2 = this.currentAction;
        if (openingTriggerAction2 != null) {
            openingType = openingTriggerAction2.openingType();
        }
        onReaderConnectionFailed(reader, openingType, OpeningStatus.TIMED_OUT);
        this.log.debug(StringDecoder.decodeString("", '\u001d', '\u0004'));
        resetSession();
    }

    public final boolean isScanning() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00da', '\u0003'));
        return sessionContext.getBleScanner().isScanning();
    }

    @Override
    public void onResult(PacketBuffer advertisementData) {
        Intrinsics.checkNotNullParameter(advertisementData, StringDecoder.decodeString("", '\u0016', '\u0001'));
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '!', 'o', '\u0001'));
        if (!sessionContext.isAutoRetry()) {
            SessionContext sessionContext3 = this.selectedReaderKey;
            if (sessionContext3 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u0015', '\u00e0', '\u0003'));
            boolean reject = sessionContext3.getGattConnection().isActive();
            Reader createReader = sessionContext3.getScanner().addOrUpdate(advertisementData);
            if (!reject) {
                OpeningRequest onScanReceivedInternal = sessionContext3.getTriggerMediator2().onScanReceivedInternal(sessionContext3.getAppContext(), createReader);
                KeySessionType sessionType = onScanReceivedInternal.getSession();
                OpeningTriggerAction component2 = onScanReceivedInternal.component2();
                if (ContractsKt.containsAny(sessionType, new KeySessionType[]{KeySessionType.SESSION_A, KeySessionType.SESSION_B})) {
                    OpeningType openingType = component2.openingType();
                    Intrinsics.checkNotNullExpressionValue(openingType, StringDecoder.decodeString("", '\u0006', '\u0001'));
                    openNetwork(createReader, openingType, sessionType == KeySessionType.SESSION_B);
                } else if (sessionType == KeySessionType.SESSION_C) {
                    if (!isReaderBusy(createReader)) {
                        handleOpeningAction(component2);
                    } else {
                        sessionContext3.getTriggerMediator2().sessionFinished(component2.getReaderAddress(), OpeningStatus.BUSY, component2.openingType());
                    }
                }
            } else {
                this.log.warn(StringDecoder.decodeStringWide("", '\u007f', '!', '\0'));
            }
        } else {
            this.log.warn(StringDecoder.decodeString("", '~', '\u0002'));
        }
    }

    public final EventEditor getResponseData() {
        MobileKeys mobileKeys = getMobileKeys();
        if (mobileKeys != null) {
            EventEditor response = ((ResponseProvider) mobileKeys).getResponse();
            Intrinsics.checkNotNullExpressionValue(response, StringDecoder.decodeString("", 'S', '\0'));
            return response;
        }
        throw new IllegalStateError(StringDecoder.decodeString("", '\u00d2', '\u0003'));
    }

    @Override
    public void onConnected() {
    }

    public final MobileKeys getMobileKeys() {
        MobileKeysApi singleton = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(singleton, StringDecoder.decodeString("", 'L', '\u0004'));
        MobileKeys config = singleton.getMobileKeys();
        Intrinsics.checkNotNullExpressionValue(config, StringDecoder.decodeString("", '\u00d5', '\u0003'));
        return config;
    }

    @Override
    public void onNotify(byte[] bArr) {
        Intrinsics.checkNotNullParameter(bArr, StringDecoder.decodeString("", '\u00d4', '\0'));
        BleSessionReport bleSessionReport = this.scanLock;
        if (bleSessionReport == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0002', '\u0002'));
            bleSessionReport = null;
        }
        bleSessionReport.sendingFragment(bArr);
    }

    @Override
    public void onStopped() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '_', '\u0001'));
        sessionContext.getScanner().stopScanCycle();
        sessionContext.getTriggerMediator2().stop();
        EventBus.getInstance(sessionContext.getAppContext()).postEvent(ScanStateEvent.scanningStopped());
    }

    public final void setSessionContext(SessionContext sessionContext) {
        Intrinsics.checkNotNullParameter(sessionContext, StringDecoder.decodeString("", '\u001f', '\u0004'));
        this.selectedReaderKey = sessionContext;
    }

    public final SessionContext getSessionContext() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'n', '\u0004'));
        return sessionContext;
    }

    @Override
    public void onDeviceFound(ProximityDevice proximityDevice) {
        Intrinsics.checkNotNullParameter(proximityDevice, StringDecoder.decodeStringWide("", '\u007f', '*', '\u0001'));
        ReaderVisibilityEvent readerDisappeared = ReaderVisibilityEvent.readerDisappeared((Reader) proximityDevice);
        Intrinsics.checkNotNullExpressionValue(readerDisappeared, StringDecoder.decodeString("", '\u00de', '\u0002'));
        postEvent(readerDisappeared);
    }

    @Override
    public void onDisconnected(ProximityDevice proximityDevice, SessionState sessionState) {
        Intrinsics.checkNotNullParameter(sessionState, StringDecoder.decodeStringWide("", '\u00b7', '8', '\u0001'));
        String addressOf = DeviceAddresses.addressOf(proximityDevice);
        this.log.debug(StringDecoder.decodeString("", '_', '\u0005') + addressOf + StringDecoder.decodeString("", ':', '\0') + sessionState.name());
        BleSessionReport bleSessionReport = this.scanLock;
        if (bleSessionReport == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", 'M', '\u00a9', '\0'));
            bleSessionReport = null;
        }
        bleSessionReport.onDisconnect(sessionState);
        resetSession();
    }

    @Override
    public void onStart() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u0099', 'C', '\u0002'));
        sessionContext.getTriggerMediator2().noReadersInRange();
        SessionContext sessionContext2 = this.selectedReaderKey;
        if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", 'v', '\u00cc', '\u0001'));
        sessionContext2.getBleScanner().onStart();
        this.scanStateListener.onStart();
    }

    public final ScannerSource createScanner(ScanConfiguration scanConfiguration, TaskExecutor scanDriver, SignalFilterCreator signalFilterCreator) {
        Intrinsics.checkNotNullParameter(scanConfiguration, StringDecoder.decodeStringWide("", '\u0015', 'U', '\u0001'));
        Intrinsics.checkNotNullParameter(scanDriver, StringDecoder.decodeStringWide("", '\u00ae', '\u00f0', '\u0001'));
        Intrinsics.checkNotNullParameter(signalFilterCreator, StringDecoder.decodeString("", ' ', '\u0003'));
        return new ScannerSource(scanConfiguration, scanDriver, this, this, signalFilterCreator);
    }

    @Override
    public void onDeviceConnected(ProximityDevice proximityDevice, int i) {
        Intrinsics.checkNotNullParameter(proximityDevice, StringDecoder.decodeString("", '\u00e3', '\u0002'));
        BleSessionReport bleSessionReport = this.scanLock;
        if (bleSessionReport == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00a4', '\u0091', '\u0002'));
            bleSessionReport = null;
        }
        bleSessionReport.onConnect(i);
    }

    @Override
    public void onDeviceLost(ProximityDevice proximityDevice) {
        Intrinsics.checkNotNullParameter(proximityDevice, StringDecoder.decodeString("", 'D', '\0'));
        ReaderVisibilityEvent readerUpdated = ReaderVisibilityEvent.readerUpdated((Reader) proximityDevice);
        Intrinsics.checkNotNullExpressionValue(readerUpdated, StringDecoder.decodeString("", '\u00cf', '\u0001'));
        postEvent(readerUpdated);
    }

    @Override
    public void onResult() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", ';', '\u00ca', '\u0002'));
        sessionContext.getTriggerMediator2().readersInRange();
        SessionContext sessionContext2 = this.selectedReaderKey;
        if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u000e', '\u0005'));
        sessionContext2.getBleScanner().onResult();
        this.scanStateListener.onResult();
    }

    @Override
    public void onError(int i) {
    }

    public final boolean hasEnhancedTapReader() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 'Q', '\0'));
        List<Reader> listReaders = sessionContext.getScanner().getDevices();
        if ((listReaders instanceof Collection) && listReaders.isEmpty())
            return false;
        for (Reader reader : listReaders) {
            if (reader.isEnhancedTapSupported()) return true;
        }
        return false;
    }

    @Override
    public void onRead(byte[] bArr) {
        Intrinsics.checkNotNullParameter(bArr, StringDecoder.decodeString("", '\u00aa', '\0'));
        BleSessionReport bleSessionReport = this.scanLock;
        if (bleSessionReport == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00dd', '\u0004'));
            bleSessionReport = null;
        }
        bleSessionReport.fragmentReceived(bArr);
    }

    @Override
    public void onStarted() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", 'H', 'o', '\u0001'));
        sessionContext.getScanner().restart();
        sessionContext.getTriggerMediator2().start();
        EventBus.getInstance(sessionContext.getAppContext()).postEvent(ScanStateEvent.scanningStarted());
    }

    @Override
    public BleReaderSession getReaderConnectionListener() {
        return this;
    }

    @Override
    public void onDeviceChanged(ProximityDevice proximityDevice) {
        Intrinsics.checkNotNullParameter(proximityDevice, StringDecoder.decodeString("", '\u00dc', '\0'));
        ReaderVisibilityEvent readerAppeared = ReaderVisibilityEvent.readerAppeared((Reader) proximityDevice);
        Intrinsics.checkNotNullExpressionValue(readerAppeared, StringDecoder.decodeString("", ':', '\0'));
        postEvent(readerAppeared);
    }

    @Override
    public void onWrite(byte[] bArr) {
        OpeningStatus openingStatus;
        Intrinsics.checkNotNullParameter(bArr, StringDecoder.decodeString("", '\u00ef', '\u0001'));
        OpeningResponse packetBuffer = new OpeningResponse(bArr);
        BleSessionReport bleSessionReport = this.scanLock;
        OpeningType openingType = null;
        if (bleSessionReport == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '[', '\0'));
            bleSessionReport = null;
        }
        bleSessionReport.onEotReceived(packetBuffer);
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '8', '\0'));
        sessionContext.getGattConnection().getChannelHandler().clearSession();
        SessionContext sessionContext2 = this.selectedReaderKey;
        if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u008c', '\u00de', '\u0003'));
        ConnectionTracker sessionStore = sessionContext2.getSessionStore2();
        BleSessionReport bleSessionReport2 = this.scanLock;
        if (bleSessionReport2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u00cf', '\u0004'));
            bleSessionReport2 = null;
        }
        sessionStore.trackReport(bleSessionReport2, this.bleTimeout);
        SessionContext sessionContext3 = this.selectedReaderKey;
        if (sessionContext3 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", '\u0081', '\u0001'));
        OpeningTrigger triggerMediator2 = sessionContext3.getTriggerMediator2();
        OpeningTriggerAction openingTriggerAction = this.currentAction;
        String readerAddress = openingTriggerAction != null ? openingTriggerAction.getReaderAddress() : null;
        BleSessionReport bleSessionReport3 = this.scanLock;
        if (bleSessionReport3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00f4', '\u0012', '\u0002'));
            bleSessionReport3 = null;
        }
        OpeningStatus reportStatus = bleSessionReport3.getOpeningStatus();
        OpeningTriggerAction openingTriggerAction2 = this.currentAction;
        triggerMediator2.sessionFinished(readerAddress, reportStatus, openingTriggerAction2 != null ? openingTriggerAction2.openingType() : null);
        if (packetBuffer.getOpeningStatus() == OpeningStatus.SUCCESS) {
            OpeningTriggerAction openingTriggerAction3 = this.currentAction;
            Reader reader = openingTriggerAction3 != null ? openingTriggerAction3.reader() : null;
            openingStatus = packetBuffer.getOpeningStatus();
            byte[] data = packetBuffer.getData();
            OpeningTriggerAction openingTriggerAction4 = this.currentAction;
            if (openingTriggerAction4 != null) {
                openingType = openingTriggerAction4.openingType();
            }
            onReaderConnectionClosed(reader, new OpeningResult(openingStatus, data, openingType));
            return;
        }
        OpeningTriggerAction openingTriggerAction5 = this.currentAction;
        Reader reader2 = openingTriggerAction5 != null ? openingTriggerAction5.reader() : null;
        OpeningTriggerAction openingTriggerAction6 = this.currentAction;
        if (openingTriggerAction6 != null) {
            openingType = openingTriggerAction6.openingType();
        }
        OpeningStatus openingStatus2 = packetBuffer.getOpeningStatus();
        Intrinsics.checkNotNullExpressionValue(openingStatus2, StringDecoder.decodeStringWide("", '\u0087', '\u008d', '\u0001'));
        onReaderConnectionFailed(reader2, openingType, openingStatus2);
    }

    @Override
    public void onStateChanged(SessionState sessionState) {
        Intrinsics.checkNotNullParameter(sessionState, StringDecoder.decodeString("", '3', '\0'));
        if (sessionState == SessionState.CLOSED) {
            BleSessionReport bleSessionReport = this.scanLock;
            if (bleSessionReport == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00d0', '\u00fb', '\u0002'));
                bleSessionReport = null;
            }
            bleSessionReport.onClose();
            return;
        }
        BleSessionReport bleSessionReport2 = this.scanLock;
        if (bleSessionReport2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", 'c', '\u00f6', '\u0003'));
            bleSessionReport2 = null;
        }
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String decodeString = StringDecoder.decodeString("", '4', '\u0002');
        Object[] objArr = new Object[1];
        StringBuilder sb = new StringBuilder();
        String name = sessionState.name();
        if (name != null) {
            String substring = name.substring(0, 1);
            Intrinsics.checkNotNullExpressionValue(substring, StringDecoder.decodeStringWide("", '.', '+', '\0'));
            if (substring != null) {
                String upperCase = substring.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(upperCase, StringDecoder.decodeString("", 'g', '\u0003'));
                StringBuilder append = sb.append(upperCase);
                String name2 = sessionState.name();
                if (name2 != null) {
                    String lowerCase = name2.toLowerCase();
                    Intrinsics.checkNotNullExpressionValue(lowerCase, StringDecoder.decodeString("", '\u00ba', '\u0003'));
                    if (lowerCase != null) {
                        String substring2 = lowerCase.substring(1);
                        Intrinsics.checkNotNullExpressionValue(substring2, StringDecoder.decodeStringWide("", 'X', '\u009e', '\u0001'));
                        objArr[0] = append.append(StringsKt.replace(substring2, StringDecoder.decodeStringWide("", '\u00c3', 'z', '\u0003'), StringDecoder.decodeStringWide("", 'r', '\u00ad', '\u0001'), false)).toString();
                        String format = String.format(decodeString, Arrays.copyOf(objArr, 1));
                        Intrinsics.checkNotNullExpressionValue(format, StringDecoder.decodeString("", '\u00ad', '\u0003'));
                        bleSessionReport2.logEvent(format);
                    } else {
                        throw new IllegalStateError(StringDecoder.decodeStringWide("", 'Y', '\u000b', '\u0003'));
                    }
                } else {
                    throw new IllegalStateError(StringDecoder.decodeStringWide("", '\u00f9', '\u0005', '\0'));
                }
            } else {
                throw new IllegalStateError(StringDecoder.decodeStringWide("", '.', '\u0083', '\u0001'));
            }
        } else {
            throw new IllegalStateError(StringDecoder.decodeString("", '\u00d4', '\u0001'));
        }
    }

    @Override
    public void onConnectionFailed(ProximityDevice proximityDevice, SessionState sessionState) {
        Intrinsics.checkNotNullParameter(sessionState, StringDecoder.decodeString("", '\u00e0', '\u0002'));
        String addressOf = DeviceAddresses.addressOf(proximityDevice);
        this.log.warn(StringDecoder.decodeString("", 'j', '\u0002') + addressOf + StringDecoder.decodeStringWide("", 'U', '\n', '\u0001') + sessionState.name());
        if (proximityDevice != null) {
            Reader reader = (Reader) proximityDevice;
            OpeningTriggerAction openingTriggerAction = this.currentAction;
            OpeningType openingType = null;
            onReaderConnectionFailed(reader, openingTriggerAction != null ? openingTriggerAction.openingType() : null, OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
            BleSessionReport bleSessionReport = this.scanLock;
            if (bleSessionReport == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u0003', '\u00c3', '\u0002'));
                bleSessionReport = null;
            }
            bleSessionReport.onDisconnect(sessionState);
            BleSessionReport bleSessionReport2 = this.scanLock;
            if (bleSessionReport2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeString("", 's', '\u0001'));
                bleSessionReport2 = null;
            }
            bleSessionReport2.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
            SessionContext sessionContext = this.selectedReaderKey;
            if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00fe', '\u0097', '\u0001'));
            ConnectionTracker sessionStore = sessionContext.getSessionStore2();
            BleSessionReport bleSessionReport3 = this.scanLock;
            if (bleSessionReport3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00d1', '/', '\u0002'));
                bleSessionReport3 = null;
            }
            sessionStore.trackReport(bleSessionReport3, this.bleTimeout);
            SessionContext sessionContext2 = this.selectedReaderKey;
            if (sessionContext2 == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '&', 'b', '\u0002'));
            OpeningTrigger triggerMediator2 = sessionContext2.getTriggerMediator2();
            OpeningStatus bluetoothCommunicationFailed = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
            OpeningTriggerAction openingTriggerAction3 = this.currentAction;
            if (openingTriggerAction3 != null) {
                openingType = openingTriggerAction3.openingType();
            }
            triggerMediator2.sessionFinished(addressOf, bluetoothCommunicationFailed, openingType);
            resetSession();
        } else
            throw new IllegalStateError(StringDecoder.decodeString("", '\u0084', '\0'));
    }

    public final void startScanWith(Context context, ScanConfiguration scanConfiguration) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", '!', '\u0001'));
        Intrinsics.checkNotNullParameter(scanConfiguration, StringDecoder.decodeStringWide("", '\u00e8', '\u0015', '\u0003'));
        this.executor.post(new BleScanTask(this, context, scanConfiguration));
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u0085', '\u00fe', '\u0002'));
        return sessionContext.getScanConfiguration2();
    }

    @Override
    public List<Reader> listReaders() {
        SessionContext sessionContext = this.selectedReaderKey;
        if (sessionContext == null) Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decodeStringWide("", '\u00e8', '\u00f6', '\u0003'));
        return sessionContext.getScanner().getDevices();
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        Intrinsics.checkNotNullParameter(openingResult, StringDecoder.decodeString("", '\u0092', '\u0002'));
        ConnectionEvent closed = ConnectionEvent.closed(reader, openingResult);
        Intrinsics.checkNotNullExpressionValue(closed, StringDecoder.decodeString("", '\u00be', '\u0002'));
        postEvent(closed);
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        Intrinsics.checkNotNullParameter(openingStatus, StringDecoder.decodeString("", 'g', '\u0001'));
        ConnectionEvent failed = ConnectionEvent.failed(reader, openingType, openingStatus);
        Intrinsics.checkNotNullExpressionValue(failed, StringDecoder.decodeString("", '\u009c', '\u0004'));
        postEvent(failed);
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        Intrinsics.checkNotNullParameter(openingType, StringDecoder.decodeString("", '\u0006', '\u0002'));
        ConnectionEvent opened = ConnectionEvent.opened(reader, openingType);
        Intrinsics.checkNotNullExpressionValue(opened, StringDecoder.decodeStringWide("", '3', '\u00ec', '\u0002'));
        postEvent(opened);
    }

    @Override
    public void open(Reader reader, OpeningType openingType) {
        Intrinsics.checkNotNullParameter(reader, StringDecoder.decodeStringWide("", '\u0089', '\u000e', '\u0002'));
        Intrinsics.checkNotNullParameter(openingType, StringDecoder.decodeString("", '\u0084', '\u0002'));
        if (isReaderRejected(reader)) {
            this.executor.post(new OpenTriggerTask(this, reader, openingType));
        }
    }

    @Override
    public void openNetwork(Reader reader, OpeningType openingType, boolean z) {
        Intrinsics.checkNotNullParameter(reader, StringDecoder.decodeStringWide("", '\u00fe', 'q', '\u0002'));
        Intrinsics.checkNotNullParameter(openingType, StringDecoder.decodeStringWide("", '\u00ef', '\u0016', '\u0003'));
        this.executor.post(new OpenReaderTask(this, z, reader, openingType));
    }

    public static final class SessionContext {
        public final DeviceMatcher environment;
        public final Context appContext;
        public final ScannerSource scanner;
        public final OpeningTriggerMediator triggerMediator;
        public final ConnectionTracker connectionTracker;
        public final ScanConfiguration scanConfiguration;
        public final AbstractBleScanner bleScanner;
        public final GattConnection gattConnection;
        public boolean statusAutoRetry;

        public final ScanConfiguration getScanConfiguration2() {
            return this.scanConfiguration;
        }

        public final DeviceMatcher getEnvironment() {
            return this.environment;
        }

        public final OpeningTriggerMediator getTriggerMediator2() {
            return this.triggerMediator;
        }

        public final boolean isAutoRetry() {
            return this.statusAutoRetry;
        }

        public final AbstractBleScanner getBleScanner() {
            return this.bleScanner;
        }

        public final ScannerSource getScanner() {
            return this.scanner;
        }

        public final void setAutoRetry(boolean z) {
            this.statusAutoRetry = z;
        }

        public final Context getAppContext() {
            return this.appContext;
        }

        public final GattConnection getGattConnection() {
            return this.gattConnection;
        }

        public final ConnectionTracker getSessionStore2() {
            return this.connectionTracker;
        }

        public SessionContext(DeviceMatcher environment, Context context, ScannerSource scannerSource, OpeningTriggerMediator openingTriggerMediator, ConnectionTracker connectionTracker, ScanConfiguration scanConfiguration, AbstractBleScanner abstractBleScanner, GattConnection gattConnection, boolean z) {
            Intrinsics.checkNotNullParameter(environment, StringDecoder.decodeString("", '\u0012', '\u0003'));
            Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", '\u009f', '\u0005'));
            Intrinsics.checkNotNullParameter(scannerSource, StringDecoder.decodeStringWide("", 'S', '%', '\u0002'));
            Intrinsics.checkNotNullParameter(openingTriggerMediator, StringDecoder.decodeString("", '\u00ef', '\u0005'));
            Intrinsics.checkNotNullParameter(connectionTracker, StringDecoder.decodeString("", '\u00f3', '\0'));
            Intrinsics.checkNotNullParameter(scanConfiguration, StringDecoder.decodeString("", 'R', '\u0004'));
            Intrinsics.checkNotNullParameter(abstractBleScanner, StringDecoder.decodeStringWide("", '(', 'R', '\0'));
            Intrinsics.checkNotNullParameter(gattConnection, StringDecoder.decodeStringWide("", '\u0018', '\u00d4', '\0'));
            this.environment = environment;
            this.appContext = context;
            this.scanner = scannerSource;
            this.triggerMediator = openingTriggerMediator;
            this.connectionTracker = connectionTracker;
            this.scanConfiguration = scanConfiguration;
            this.bleScanner = abstractBleScanner;
            this.gattConnection = gattConnection;
            this.statusAutoRetry = z;
        }

        public SessionContext(DeviceMatcher environment1, Context context1, ScannerSource scannerSource1, OpeningTriggerMediator triggerMediator1, ConnectionTracker connectionTracker1, ScanConfiguration scanConfiguration, AbstractBleScanner abstractBleScanner1, GattConnection gattConnection1, boolean z, int i, DefaultConstructorMarker marker) {
            this(environment1, context1, scannerSource1, triggerMediator1, connectionTracker1, scanConfiguration, abstractBleScanner1, gattConnection1, (i & 256) != 0 ? false : z);
        }

        // Default-argument bridge: each mask bit selects the current field value instead of the argument.
        public static SessionContext copy$default(SessionContext sessionContext, DeviceMatcher environment1, Context context1, ScannerSource scannerSource1, OpeningTriggerMediator triggerMediator1, ConnectionTracker connectionTracker1, ScanConfiguration scanConfiguration, AbstractBleScanner abstractBleScanner, GattConnection gattConnection1, boolean z, int i, Object obj) {
            DeviceMatcher environment = (i & 1) != 0 ? sessionContext.environment : environment1;
            Context context = (i & 2) != 0 ? sessionContext.appContext : context1;
            ScannerSource scannerSource = (i & 4) != 0 ? sessionContext.scanner : scannerSource1;
            OpeningTriggerMediator openingTriggerMediator = (i & 8) != 0 ? sessionContext.triggerMediator : triggerMediator1;
            ConnectionTracker sessionStore = (i & 16) != 0 ? sessionContext.connectionTracker : connectionTracker1;
            ScanConfiguration scanConfiguration2 = (i & 32) != 0 ? sessionContext.scanConfiguration : scanConfiguration;
            AbstractBleScanner abstractBleScanner2 = (i & 64) != 0 ? sessionContext.bleScanner : abstractBleScanner;
            GattConnection gattConnection = (i & 128) != 0 ? sessionContext.gattConnection : gattConnection1;
            boolean z2 = (i & 256) != 0 ? sessionContext.statusAutoRetry : z;
            return sessionContext.copy(environment, context, scannerSource, openingTriggerMediator, sessionStore, scanConfiguration2, abstractBleScanner2, gattConnection, z2);
        }

        public final OpeningTriggerMediator component4() {
            return this.triggerMediator;
        }

        public final GattConnection component8() {
            return this.gattConnection;
        }

        public final Context component2() {
            return this.appContext;
        }

        public final ScanConfiguration component6() {
            return this.scanConfiguration;
        }

        public final SessionContext copy(DeviceMatcher environment, Context context, ScannerSource scannerSource, OpeningTriggerMediator openingTriggerMediator, ConnectionTracker connectionTracker, ScanConfiguration scanConfiguration, AbstractBleScanner abstractBleScanner, GattConnection gattConnection, boolean z) {
            Intrinsics.checkNotNullParameter(environment, StringDecoder.decodeString("", 'z', '\u0005'));
            Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", '\u0082', '\u0004'));
            Intrinsics.checkNotNullParameter(scannerSource, StringDecoder.decodeString("", '\u00c5', '\u0001'));
            Intrinsics.checkNotNullParameter(openingTriggerMediator, StringDecoder.decodeString("", '\u00c3', '\u0002'));
            Intrinsics.checkNotNullParameter(connectionTracker, StringDecoder.decodeStringWide("", '\u00e8', '(', '\u0002'));
            Intrinsics.checkNotNullParameter(scanConfiguration, StringDecoder.decodeStringWide("", '\u00f0', '0', '\u0002'));
            Intrinsics.checkNotNullParameter(abstractBleScanner, StringDecoder.decodeString("", '\u00f7', '\u0004'));
            Intrinsics.checkNotNullParameter(gattConnection, StringDecoder.decodeString("", '\u0001', '\u0005'));
            return new SessionContext(environment, context, scannerSource, openingTriggerMediator, connectionTracker, scanConfiguration, abstractBleScanner, gattConnection, z);
        }

        public final ScannerSource component3() {
            return this.scanner;
        }

        public final AbstractBleScanner component7() {
            return this.bleScanner;
        }

        public final boolean component9() {
            return this.statusAutoRetry;
        }

        public final DeviceMatcher component1() {
            return this.environment;
        }

        public final ConnectionTracker component5() {
            return this.connectionTracker;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof SessionContext)) return false;
            SessionContext other = (SessionContext) obj;
            return Intrinsics.areEqual(environment, other.environment)
                    && Intrinsics.areEqual(appContext, other.appContext)
                    && Intrinsics.areEqual(scanner, other.scanner)
                    && Intrinsics.areEqual(triggerMediator, other.triggerMediator)
                    && Intrinsics.areEqual(connectionTracker, other.connectionTracker)
                    && Intrinsics.areEqual(scanConfiguration, other.scanConfiguration)
                    && Intrinsics.areEqual(bleScanner, other.bleScanner)
                    && Intrinsics.areEqual(gattConnection, other.gattConnection)
                    && statusAutoRetry == other.statusAutoRetry;
        }

        @Override
        public int hashCode() {
            int result = (environment != null ? environment.hashCode() : 0) * 31;
            result = (result + (appContext != null ? appContext.hashCode() : 0)) * 31;
            result = (result + (scanner != null ? scanner.hashCode() : 0)) * 31;
            result = (result + (triggerMediator != null ? triggerMediator.hashCode() : 0)) * 31;
            result = (result + (connectionTracker != null ? connectionTracker.hashCode() : 0)) * 31;
            result = (result + (scanConfiguration != null ? scanConfiguration.hashCode() : 0)) * 31;
            result = (result + (bleScanner != null ? bleScanner.hashCode() : 0)) * 31;
            result = (result + (gattConnection != null ? gattConnection.hashCode() : 0)) * 31;

            return result + (statusAutoRetry ? 1 : 0);
        }

        @Override
        public String toString() {
            return StringDecoder.decodeString("", '\u0017', '\0') + this.environment + StringDecoder.decodeStringWide("", '\u0081', '@', '\u0001') + this.appContext + StringDecoder.decodeStringWide("", '\u00b7', '\u00f6', '\u0002') + this.scanner + StringDecoder.decodeString("", 'f', '\u0004') + this.triggerMediator + StringDecoder.decodeString("", ',', '\u0003') + this.connectionTracker + StringDecoder.decodeString("", '\u00aa', '\u0001') + this.scanConfiguration + StringDecoder.decodeString("", 'E', '\u0005') + this.bleScanner + StringDecoder.decodeString("", '\u0012', '\u0005') + this.gattConnection + StringDecoder.decodeString("", '\u00cd', '\u0002') + this.statusAutoRetry + StringDecoder.decodeString("", '3', '\u0004');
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
