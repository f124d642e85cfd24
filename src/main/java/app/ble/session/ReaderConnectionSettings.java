package app.ble.session;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

/** The app's reader-connection settings, handed to MobileKeysApi.initialize: how to scan for readers, when to try NFC. */
public final class ReaderConnectionSettings implements ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;
    private final NfcParameters nfcParameters;

    public ReaderConnectionSettings(ScanConfiguration scanConfiguration, NfcParameters nfcParameters) {
        this.scanConfiguration = scanConfiguration;
        this.nfcParameters = nfcParameters;
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    @Override
    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }
}
