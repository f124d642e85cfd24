package app.ble.session;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScanStarter implements Runnable {
    public final ReaderConnectionHandler service;
    public final Context context;
    public final ScanConfiguration scanConfiguration;

    public ScanStarter(ReaderConnectionHandler readerService, Context context, ScanConfiguration scanConfiguration) {
        this.service = readerService;
        this.context = context;
        this.scanConfiguration = scanConfiguration;
    }

    @Override
    public final void run() {
        ReaderConnectionHandler.access$getLogger$p(this.service).info(StringDecoder.decodeString("", 'o', '\u0005'));
        final ReaderConnectionHandler handler = this.service;
        ReaderConnectionHandler.access$setContext$p(handler, this.context);
        ReaderConnectionHandler.access$setReconnectPending$p(this.service, false);
        ReaderConnectionHandler.access$setScanConfig$p(handler, scanConfiguration);
        ReaderConnectionHandler providerOwner = this.service;
        MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        Intrinsics.checkNotNull(mobileKeysApi, StringDecoder.decodeString("", 'H', '\u0004'));
        ReaderConnectionController readerConnMgr = mobileKeysApi.getReaderConnectionController();
        Intrinsics.checkNotNull(readerConnMgr, StringDecoder.decodeStringWide("", '\u0080', '\u00df', '\u0002'));
        List keylist = CollectionsKt.toList(readerConnMgr.getScanConfiguration().lockServiceCodeUuids().keySet());
        ReaderConnectionHandler.access$setReaderProvider$p(providerOwner, new DefaultScanConfig(keylist));
        ReaderConnectionHandler scannerOwner = this.service;
        ReaderConnectionHandler.access$setReaderScanner$p(scannerOwner, new BleAdvertiser(this.context,
                ReaderConnectionHandler.access$getTaskExecutor$p(scannerOwner),
                ReaderConnectionHandler.requireReaderProvider(this.service), handler));
        ReaderConnectionHandler trackerOwner = this.service;
        ResponseProvider responseProvider = ReaderConnectionHandler.access$getResponseProvider(this.service);
        if (responseProvider == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        EventEditor response = responseProvider.getResponse();
        Intrinsics.checkNotNull(response, StringDecoder.decodeStringWide("", 'E', '\u009c', '\u0003'));
        ReaderConnectionHandler.access$setConnectionTracker$p(trackerOwner, new ConnectionTracker(response));
        ReaderConnectionHandler linkOwner = this.service;
        BaseScanner scanManager = ReaderConnectionHandler.access$getConnectionManager$p(linkOwner)
                .startScan(ReaderConnectionHandler.access$getTaskExecutor$p(this.service), this.context,
                        handler, ReaderConnectionHandler.requireReaderProvider(this.service));
        scanManager.restartScan();
        ReaderConnectionHandler.access$setDeviceLink$p(linkOwner, scanManager);
        ReaderConnectionHandler sessionOwner = this.service;
        NfcStateReceiver nfcStateReceiver = new NfcStateReceiver(this.context, this.service);
        nfcStateReceiver.register();
        ReaderConnectionHandler.access$setSessionListener$p(sessionOwner, nfcStateReceiver);
        ReaderConnectionHandler receiverOwner = this.service;
        BluetoothStateChangeReceiver bluetoothReceiver = new BluetoothStateChangeReceiver(this.service, this.context);
        bluetoothReceiver.register();
        ReaderConnectionHandler.access$setBluetoothReceiver$p(receiverOwner, bluetoothReceiver);
    }
}
