/*
 * Supplies a KeyStore as a Kotlin zero-argument function: invoke delegates to loadKeyStore, which
 * asks KeyStoreCrypto.KeyStoreHolder.newKeyStore to build a store from the shared
 * KeyStoreCrypto.keyStoreHolder, and callers reach it through the single INSTANCE created when the
 * class loads.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import java.security.KeyStore;

import kotlin.jvm.internal.Lambda;

public final class KeyStoreSupplier extends Lambda implements Function0 {
    public static final KeyStoreSupplier INSTANCE;

    static {
        KeyStoreSupplier instance = new KeyStoreSupplier();
        int result = (baseConstant() + incrementConstant()) * baseConstant() % modulusConstant();
        zeroConstant();
        INSTANCE = instance;
    }

    public KeyStoreSupplier() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }

    public static int zeroConstant() {
        return 0;
    }

    public static int baseConstant() {
        return 27;
    }

    public static int modulusConstant() {
        return 2;
    }

    public static int incrementConstant() {
        return 1;
    }

    public final KeyStore loadKeyStore() {
        KeyStore store = KeyStoreCrypto.KeyStoreHolder.newKeyStore(KeyStoreCrypto.keyStoreHolder);
        int base = baseConstant();
        int result = base * (incrementConstant() + base) % modulusConstant();
        return store;
    }

    @Override
    public Object invoke() {
        // Returns the store that loadKeyStore builds, typed as Object to satisfy the raw Function0
        // contract.
        KeyStore store = loadKeyStore();
        int base = baseConstant();
        int result = base * (incrementConstant() + base) % modulusConstant();
        return store;
    }
}
