package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

import kotlin.jvm.internal.Intrinsics;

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

        Intrinsics.checkNotNullParameter(
                config,
                StringDecoder.decodeStringWide("", 'X', '\u0001', '\u0003')
        );

        Intrinsics.checkNotNullParameter(
                taskExecutor,
                StringDecoder.decodeString("", 'Ä', (char) 1)
        );

        Intrinsics.checkNotNullParameter(
                registry,
                StringDecoder.decodeStringWide("", (char) 207, (char) 143, '\u0003')
        );

        Intrinsics.checkNotNullParameter(
                listeners,
                StringDecoder.decodeStringWide("", (char) 150, '^', '\u0003')
        );

        Intrinsics.checkNotNullParameter(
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
        Intrinsics.checkNotNullParameter(
                reader,
                StringDecoder.decodeStringWide("", '5', '%', '\u0000')
        );

        ScanResult2 scanResult = ((BleReader) reader).toReport();

        Intrinsics.checkNotNullExpressionValue(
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

        Intrinsics.checkNotNullParameter(
                address,
                StringDecoder.decodeStringWide("", '\u0014', '\u0089', '\u0001')
        );

        Intrinsics.checkNotNullParameter(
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
