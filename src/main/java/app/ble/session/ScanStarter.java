package app.ble.session;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.List;

import unnamed.CollectionUtils;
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
        ReaderConnectionHandler.getLogger(this.service).info(StringDecoder.decodeString("", 'o', '\u0005'));
        final ReaderConnectionHandler handler = this.service;
        ReaderConnectionHandler.setContext(handler, this.context);
        ReaderConnectionHandler.setAttemptingNfc(this.service, false);
        ReaderConnectionHandler.setScanConfig(handler, scanConfiguration);
        ReaderConnectionHandler providerOwner = this.service;
        MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        Intrinsics.checkNotNull(mobileKeysApi, StringDecoder.decodeString("", 'H', '\u0004'));
        ReaderConnectionController readerConnMgr = mobileKeysApi.getReaderConnectionController();
        Intrinsics.checkNotNull(readerConnMgr, StringDecoder.decodeStringWide("", '\u0080', '\u00df', '\u0002'));
        List keylist = CollectionUtils.toList(readerConnMgr.getScanConfiguration().lockServiceCodeUuids().keySet());
        ReaderConnectionHandler.setReaderProvider(providerOwner, new DefaultScanConfig(keylist));
        ReaderConnectionHandler scannerOwner = this.service;
        ReaderConnectionHandler.setScanner(scannerOwner, ScannerFactory.INSTANCE.createScanner(this.context,
                ReaderConnectionHandler.getTaskExecutor(scannerOwner),
                ReaderConnectionHandler.requireReaderProvider(this.service), handler));
        ReaderConnectionHandler trackerOwner = this.service;
        ResponseProvider responseProvider = ReaderConnectionHandler.getNfcMobileKeys(this.service);
        if (responseProvider == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        Response response = responseProvider.getResponse();
        Intrinsics.checkNotNull(response, StringDecoder.decodeStringWide("", 'E', '\u009c', '\u0003'));
        ReaderConnectionHandler.setConnectionTracker(trackerOwner, new ConnectionTracker(response));
        ReaderConnectionHandler linkOwner = this.service;
        ScanManager scanManager = ReaderConnectionHandler.getConnectionManager(linkOwner)
                .startScan(ReaderConnectionHandler.getTaskExecutor(this.service), this.context,
                        handler, ReaderConnectionHandler.requireReaderProvider(this.service));
        scanManager.restartScan();
        ReaderConnectionHandler.setDeviceLink(linkOwner, scanManager);
        ReaderConnectionHandler sessionOwner = this.service;
        NfcStateReceiver nfcStateReceiver = new NfcStateReceiver(this.context, this.service);
        nfcStateReceiver.register();
        ReaderConnectionHandler.setSessionListener(sessionOwner, nfcStateReceiver);
        ReaderConnectionHandler receiverOwner = this.service;
        BluetoothStateChangeReceiver bluetoothReceiver = new BluetoothStateChangeReceiver(this.service, this.context);
        bluetoothReceiver.register();
        ReaderConnectionHandler.setBluetoothReceiver(receiverOwner, bluetoothReceiver);
    }
}
