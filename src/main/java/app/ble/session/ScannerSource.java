package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

/** The readers the central scan sees, each with a signal filter of its own; stale ones are dropped each cycle. */
public final class ScannerSource extends DeviceScanner<Reader> {
    private final SignalFilterCreator signalFilterCreator;

    public ScannerSource(ScanConfiguration configuration, TaskExecutor taskExecutor, ScanListener listener,
            ScanStateListener notifier, SignalFilterCreator signalFilterCreator) {
        super(configuration.getReaderScanningParams(), taskExecutor, listener, notifier);
        this.signalFilterCreator = signalFilterCreator;
    }

    @Override
    public Reader createDevice(String address, AdvertisementInfo advertisementInfo) {
        return new BleReader(address, advertisementInfo.getName(), advertisementInfo, signalFilterCreator.createFilter(address));
    }

    @Override
    public Reader attachDevice(Reader reader) {
        return reader;
    }
}
