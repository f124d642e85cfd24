/*
 * Builds a session state handler from a flag fixed at construction: true gives a ReaderEotHandler,
 * false a DummySession, each receiving the caller's listener, executor, options and profile
 * provider.
 */
package app.ble.session;

public class ScannerFactory {
    public final boolean useFastPath;

    public ScannerFactory(boolean useFastPath) {
        this.useFastPath = useFastPath;
    }

    /**
     * Every call creates new Fragmenter, ResponseAssembler, ChunkCursor and ScanLogger instances,
     * so no two returned handlers share these helpers.
     */
    public SessionStateHandler createScanner(ConnectionOptions connectionOptions, GattEventListener gattEventListener, TaskExecutor taskExecutor, ProfileProvider profileProvider) {
        if (this.useFastPath) {
            return new ReaderEotHandler(gattEventListener, new Fragmenter(), profileProvider, taskExecutor, connectionOptions, new ResponseAssembler(), new ChunkCursor(), new ScanLogger());
        } else {
            return new DummySession(gattEventListener, new Fragmenter(), profileProvider, taskExecutor, connectionOptions, new ResponseAssembler(), new ChunkCursor(), new ScanLogger());
        }
    }
}
