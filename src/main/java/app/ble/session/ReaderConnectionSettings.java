package app.ble.session;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

/** The app's reader-connection settings, handed to MobileKeysApi.initialize: how to scan for readers, when to try NFC. */
public final class ReaderConnectionSettings implements ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;
    private final NfcParameters nfcParameters;
    private final NetworkReaderController networkReaderController;

    public ReaderConnectionSettings(ScanConfiguration scanConfiguration, NfcParameters nfcParameters,
            NetworkReaderController networkReaderController) {
        this.scanConfiguration = scanConfiguration;
        this.nfcParameters = nfcParameters;
        this.networkReaderController = networkReaderController;
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    @Override
    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }

    /** Opens the readers that are reached over the network. */
    public NetworkReaderController getNetworkReaderController() {
        return networkReaderController;
    }
}
