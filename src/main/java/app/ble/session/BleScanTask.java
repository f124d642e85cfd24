package app.ble.session;

import android.content.Context;
import android.content.IntentFilter;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

import kotlin.jvm.internal.Intrinsics;

public final class BleScanTask implements Runnable {
    public final BleReaderSession host;
    public final Context context;
    public final ScanConfiguration configuration;

    public BleScanTask(BleReaderSession bleReaderSession, Context context, ScanConfiguration scanConfiguration) {
        this.host = bleReaderSession;
        this.context = context;
        this.configuration = scanConfiguration;
    }

    @Override
    public final void run() {
        DeviceMatcher matchEvaluator = new DeviceMatcher(null, 1, null);
        GattConnection openConnection = BleReaderSession.getReaderSource(host).openConnection(context, BleReaderSession.getExecutor(host), configuration.lockServiceCodeUuids(), host, configuration.getReaderConnectionParams(), matchEvaluator.evaluateMatch());
        configuration.getRootOpeningTrigger().create(this.host);
        BleReaderSession bleReaderSession = this.host;
        Context context = this.context;
        ScanConfiguration scanConfiguration = this.configuration;
        LooperWorker executor = BleReaderSession.getExecutor(bleReaderSession);
        ReaderScanningParams readerScanningParams = this.configuration.getReaderScanningParams();
        Intrinsics.checkNotNullExpressionValue(readerScanningParams, StringDecoder.decode("", '<', '\u0004'));
        SignalFilterCreator signalFilterCreator = readerScanningParams.getSignalFilterCreator();
        Intrinsics.checkNotNullExpressionValue(signalFilterCreator, StringDecoder.decodeExtended("", '\u00d1', '\u00f7', '\u0001'));
        ScannerSource filterFactory = bleReaderSession.createScanner(scanConfiguration, executor, signalFilterCreator);
        OpeningTriggerMediator rootOpeningTrigger = this.configuration.getRootOpeningTrigger();
        Intrinsics.checkNotNullExpressionValue(rootOpeningTrigger, StringDecoder.decodeExtended("", '\u00f7', '\u000f', '\0'));
        ConnectionTracker connectionTracker = new ConnectionTracker(this.host.getResponseData());
        ScanConfiguration scanConfiguration2 = this.configuration;
        AbstractBleScanner bleScanner = BleReaderSession.getLicenseValidator(this.host).createScanner(this.context, BleReaderSession.getExecutor(this.host), this.host, this.configuration.getReaderScanningParams());
        bleScanner.registerReceiver();
        Intrinsics.checkNotNullExpressionValue(bleScanner, StringDecoder.decode("", '\t', '\u0001'));
        Intrinsics.checkNotNullExpressionValue(openConnection, StringDecoder.decode("", '1', '\u0002'));
        this.host.setSessionContext(new BleReaderSession.SessionContext(matchEvaluator, context, filterFactory, rootOpeningTrigger, connectionTracker, scanConfiguration2, bleScanner, openConnection, false, 256, null));
        // The filter is built but never registered.
        new IntentFilter(StringDecoder.decode("", '\u00a0', '\0')).addAction(StringDecoder.decode("", '\t', '\0'));
        BleReaderSession.getState(this.host).setState(this.host.getSessionContext().getScanner());
        BleReaderSession.getLog(this.host).info(StringDecoder.decodeExtended("", '\u008e', '\u00ef', '\u0002'));
    }
}
