package app.ble.session;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IllegalStateError;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class KeyScanService extends Service {
    public static final ServiceController controller;
    public static String notificationExtraKey;
    public static String stopActionExtraKey;
    public static final AtomicBoolean started;
    public static int notificationId;

    public static final Logger logger;

    public LooperWorker connection;
    public Notification foregroundNotification;
    public ReaderConnectionManager scanSession;

    static {
        notificationId = 432;
        notificationExtraKey = AesCmac.decodeString("", '\u00b1', '\u0019', '\u0002');
        stopActionExtraKey = AesCmac.decode("", '\u0002', '\u0005');
        controller = new ServiceController(null);
        started = new AtomicBoolean(false);
        Logger serviceLogger = LoggerFactory.getLogger(ServiceController.class);
        if (serviceLogger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        logger = serviceLogger;
        notificationExtraKey = AesCmac.decodeString("", 'f', '\u00c3', '\u0002');
        stopActionExtraKey = AesCmac.decode("", '\u00fd', '\u0003');
        notificationId = 432;
    }

    public static final LooperWorker getConnection(KeyScanService service) {
        return service.connection;
    }

    public static final Logger getServiceLogger() {
        return logger;
    }

    public static final AtomicBoolean getStartedFlag() {
        return started;
    }

    public static final void setConnection(KeyScanService service, LooperWorker connection) {
        service.connection = connection;
    }

    public static final void requestStop(Context context) {
        controller.stopScanning(context);
    }

    public ReaderConnectionManager createScanSession(ScanConfiguration configuration, LooperWorker worker) {
        Intrinsics.checkNotNullParameter(configuration, AesCmac.decodeString("", '\u0097', '\u00d8', '\u0002'));
        Intrinsics.checkNotNullParameter(worker, AesCmac.decode("", '\u00b3', '\u0002'));
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, AesCmac.decode("", '\u009b', '\u0003'));
        MobileKeys keys = getMobileKeys();
        return new ReaderConnectionManager(applicationContext, configuration, worker, keys);
    }

    public ReaderConnectionController getReaderConnectionController() {
        MobileKeysApi instance = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, AesCmac.decode("", '\t', '\u0003'));
        ReaderConnectionController readerConnectionController = instance.getReaderConnectionController();
        Intrinsics.checkNotNullExpressionValue(readerConnectionController, AesCmac.decodeString("", '.', '\u0093', '\u0002'));
        return readerConnectionController;
    }

    public MobileKeys getMobileKeys() {
        MobileKeysApi instance = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(
            instance,
            AesCmac.decode("", '\u00ab', '\u0004'));
        MobileKeys mobileKeys = instance.getMobileKeys();
        Intrinsics.checkNotNullExpressionValue(mobileKeys,
                AesCmac.decodeString("", '\u00d2', 'L', '\u0003'));
        return mobileKeys;
    }

    public ScanConfiguration getScanConfiguration() {
        ScanConfiguration scanConfiguration = this.getReaderConnectionController().getScanConfiguration();
        Intrinsics.checkNotNullExpressionValue(scanConfiguration, AesCmac.decode("", '+', '\0'));
        return scanConfiguration;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, AesCmac.decodeString("", 'q', '\n', '\u0002'));
        logger.error(AesCmac.decode("", 'k', '\u0003'));
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.info(AesCmac.decode("", '\u0018', '\u0004'));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info(AesCmac.decodeString("", 'j', '\u008b', '\0'));
        ReaderConnectionManager session = this.scanSession;
        if (session != null) {
            ReaderConnectionManager.startModeAsyncWithDefaults(session, null, false, new ListenerNotifyAction(this), 3, null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.info(AesCmac.decode("", '\u00bc', '\u0002'), intent);
        if (intent != null) {
            Notification notification;
            if ((notification = intent.getParcelableExtra(notificationExtraKey)) != null) {
                logger.debug(AesCmac.decode("", '\u00ba', '\0'));
                foregroundNotification = notification;
                this.startForeground(notificationId, notification);
            } else if (intent.hasExtra(stopActionExtraKey)) {
                if (foregroundNotification != null) {
                    logger.debug(AesCmac.decodeString("", '\'', '/', '\u0001'));
                }

                stopForeground(true);
                foregroundNotification = null;
            } else if (foregroundNotification != null) {
                logger.debug(AesCmac.decode("", '\u00f6', '\u0003'));
                this.startForeground(notificationId, foregroundNotification);
            }
        }

        boolean firstStart = started.compareAndSet(false, true);
        if (!BleSupportHelper.hasBlePermission(this)) {
            logger.warn(AesCmac.decodeString("", 'E', '\u007f', '\u0003'));
        } else {
            MobileKeysApi instance = MobileKeysApi.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, AesCmac.decode("", '@', '\u0005'));
            if (!instance.isInitialized()) {
                logger.warn(AesCmac.decode("", '\u0098', '\u0004'));
            } else if (!BleSupportHelper.supportsBle(this)) {
                logger.warn(AesCmac.decode("", '\u00da', '\u0002'));
            } else {
                if (firstStart || this.scanSession == null) {
                    LooperWorker newWorker = LooperWorker.startNamed(AesCmac.decode("", '\u00af', '\u0003'));
                    if (newWorker == null) {
                        throw new IllegalStateError(AesCmac.decode("", '\u00e2', '\u0003'));
                    }

                    LooperWorker worker = this.connection = (LooperWorker) newWorker;
                    ReaderConnectionManager sessionManager = this.createScanSession(this.getScanConfiguration(), worker);
                    sessionManager.reinitControllers();
                    sessionManager.startConnections();
                    this.scanSession = sessionManager;
                }

                return 1;
            }
        }

        this.stopSelf();
        return 1;
    }

    public static final class ServiceController {
        // Only the caller that clears the started flag stops the scan service.
        public final void stopScanning(Context context) {
            Intrinsics.checkNotNullParameter(context, AesCmac.decode("", 'K', '\u0001'));
            if (!KeyScanService.getStartedFlag().compareAndSet(true, false)) {
                KeyScanService.getServiceLogger().warn(AesCmac.decodeString("", '\u0001', '\u009a', '\u0002'));
                return;
            }
            KeyScanService.getServiceLogger().debug(AesCmac.decode("", '\u0082', '\u0002'));
            context.stopService(new Intent(context, BleScanService.class));
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, false);
        }

        public ServiceController() {
        }

        public ServiceController(DefaultConstructorMarker marker) {
            this();
        }
    }
}
