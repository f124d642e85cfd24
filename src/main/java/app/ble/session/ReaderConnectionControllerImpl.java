package app.ble.session;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

/** The reader-connection settings the SDK is built with, and the controller of network readers. */
public final class ReaderConnectionControllerImpl implements ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;
    private final NfcParameters nfcParameters;
    private final NetworkReaderController networkReaderController;

    public ReaderConnectionControllerImpl(ScanConfiguration scanConfiguration, NfcParameters nfcParameters,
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

    public NetworkReaderController getNetworkReaderController() {
        return networkReaderController;
    }
}
