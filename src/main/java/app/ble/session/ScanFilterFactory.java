package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

import unnamed.un0;

/**
 * Creates BLE readers while respecting the configured signal filter.
 */
public final class ScanFilterFactory extends DeviceScanner<Reader> {

    public final SignalFilterCreator signalFilterCreator;

    public ScanFilterFactory(
            ScanConfig config,
            TaskExecutor taskExecutor,
            ScanListener registry,
            ScanStateListener listeners,
            SignalFilterCreator signalFilterCreator) {

        super(
                config,
                taskExecutor,
                registry,
                listeners
        );

        un0.d(
                config,
                StringDecoder.decodeStringWide("", 'X', '\u0001', '\u0003')
        );

        un0.d(
                taskExecutor,
                StringDecoder.decodeString("", 'Ä', (char) 1)
        );

        un0.d(
                registry,
                StringDecoder.decodeStringWide("", (char) 207, (char) 143, '\u0003')
        );

        un0.d(
                listeners,
                StringDecoder.decodeStringWide("", (char) 150, '^', '\u0003')
        );

        un0.d(
                signalFilterCreator,
                StringDecoder.decodeString("", '}', (char) 5)
        );

        this.signalFilterCreator = signalFilterCreator;
    }

    /**
     * Returns the report form of a reader created by this factory.
     */
    @Override
    public Reader attachDevice(Reader reader) {
        un0.d(
                reader,
                StringDecoder.decodeStringWide("", '5', '%', '\u0000')
        );

        ScanResult2 scanResult = ((BleReader) reader).toReport();

        un0.a(
                scanResult,
                StringDecoder.decodeStringWide("", 'q', '\u00ad', '\u0003')
        );
        return scanResult;
    }

    /**
     * Creates a BLE reader with a signal filter made for its address.
     */
    @Override
    public BleReader createDevice(
            String address,
            AdvertisementInfo descriptor) {

        un0.d(
                address,
                StringDecoder.decodeStringWide("", '\u0014', '\u0089', '\u0001')
        );

        un0.d(
                descriptor,
                StringDecoder.decodeStringWide("", '\u001f', '\u008b', '\u0003')
        );

        return new BleReader(
                address,
                descriptor.getName(),
                descriptor,
                signalFilterCreator.createFilter(address)
        );
    }
}
