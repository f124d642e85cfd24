/*
 * Opens a reader through a BleReaderSession only when a stored flag is true and the session does
 * not report the reader as a network reader.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

public final class OpenReaderTask implements Runnable {
    public final boolean AppDatabase_AppDatabase_Impl;
    public final BleReaderSession Path;
    public final Reader QuickAccessWalletService_MembersInjector;
    public final OpeningType getSavedStateRegistryOwner;

    @Override
    public final void run() {
        // Both conditions must hold, so a false flag or a true result from isNetworkReader leaves
        // run with nothing to do.
        if (!BleReaderSession.isNetworkReader(this.Path, this.QuickAccessWalletService_MembersInjector) && this.AppDatabase_AppDatabase_Impl) {
            this.Path.open(this.QuickAccessWalletService_MembersInjector, this.getSavedStateRegistryOwner);
        }
    }

    public OpenReaderTask(BleReaderSession bleReaderSessionParam, boolean booleanParam, Reader readerParam, OpeningType openingType) {
        this.Path = bleReaderSessionParam;
        this.AppDatabase_AppDatabase_Impl = booleanParam;
        this.QuickAccessWalletService_MembersInjector = readerParam;
        this.getSavedStateRegistryOwner = openingType;
    }
}
