package app.ble.session;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/** The SDK's one-time bootstrap: puts the BouncyCastle security provider in place for the SDK's crypto. */
public final class SdkInitializer {
    public static boolean initialized;

    private SdkInitializer() {
    }

    public static synchronized void initialize() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        initialized = true;
    }
}
