/*
 * Creates secure element connections, each a SeosConnection2 over a new SeosFileSystemManager,
 * built from a CommandDispatcher and a ZeroBlockProvider, and a new KeySession.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public final class SecureElements {

    /**
     * Every call builds a fresh object graph, so no connection or session state is shared between
     * callers.
     */
    public static SecureElementConnection createConnection() {
        if ((counterD + getFlagValue99()) * getFlagValue99() % modulusB != flagA) {
            flagA = 12;
        }

        return new SeosConnection2(new SeosFileSystemManager(new CommandDispatcher(),
                new ZeroBlockProvider()),
                new KeySession());
    }

    public static SecureElementConnection createConnectionForId(String serialNumber) {
        if (counterC * (counterD + counterC) % modulusB != 0) {
            counterC = 57; flagA = 4;
        }

        return new SeosConnection2(
                new SeosFileSystemManager(new CommandDispatcher(), new ZeroBlockProvider()),
                new KeySession());
    }

    public static int counterD = 1; public static int counterC = 35;




    public static int getFlagValue99() {
        return 99;
    }

    public static int modulusB = 2;
    public static int flagA;
}
