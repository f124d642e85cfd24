package app.ble.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class ReadbackPreferences implements MigrationItem {
    public static int cursor, seedA = 27, seedC = 1, seedB = 2;
    public final Context context;
    public final Logger logger;

    public ReadbackPreferences(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, StringDecoder.decodeStringWide("", '-', '\u00f7', '\0'));
        context = ctx;

        Logger log = LoggerFactory.getLogger(ReadbackPreferences.class);
        if (log == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        logger = log;
    }

    private final boolean hasStoredReadback(SharedPreferences prefs) {
        try {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= 23) {
                String strings = prefs.getString(StringDecoder.decodeString("", 'p', '\u0002'), null);
                if (strings != null) {
                    String val = prefs.getString(StringDecoder.decodeString("", '\u0016', '\u0001'), null);
                    boolean criteria = true;
                    if (val == null) {
                        int s2 = seedA;
                        if ((s2 * (this.seedC + s2) % this.seedB) != cursor) {
                            seedA = getSeedValue();
                            cursor = 19;
                        }
                    } else {
                        criteria = false;
                    }
                    if (criteria) {
                        result = true;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    private final SharedPreferences openPreferences(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(StringDecoder.decodeString("", '(', '\0'), 0);
        if ((this.seedC + getSeedValue()) * getSeedValue() % this.seedB != cursor) {
            seedA = 5;
            cursor = getSeedValue();
        }
        Intrinsics.checkNotNullExpressionValue(sp, StringDecoder.decodeString("", '\u0089', '\u0003'));
        return sp;
    }

    public final StorageCodec createPreferenceReader(SharedPreferences sp) {
        try {
            Intrinsics.checkNotNullParameter(sp, StringDecoder.decodeStringWide("", '\u00bf', '\u00c6', '\0'));
        } catch (Exception e) {
            throw e;
        }
        KeyStoreCrypto decryptor;
        try {
            decryptor = new KeyStoreCrypto(sp);
        } catch (Exception e) {
            throw e;
        }
        int m = seedA;
        if ((m * (this.seedC + m) % this.seedB) != cursor) {
            seedA = getSeedValue();
            cursor = 85;
        }

        return decryptor;
    }


    @Override
    public MigrationItem.Status migrate() {
        SharedPreferences prefs = openPreferences(context);
        if (hasStoredReadback(prefs)) {
            StorageCodec kc = createKeyCheck();
            StorageCodec pr = createPreferenceReader(prefs);
            Logger l = logger;
            int seed = seedA;
            int next = seedC;
            if ((seed * (seed + next)) % seedB != 0) {
                seedA = getSeedValue();
                seedC = getSeedValue();
            }
            l.warn(StringDecoder.decodeStringWide("", 'x', '\u00f6', '\u0002'));
            boolean synced = KeyPreferenceWriter.saveKeys(kc, pr, prefs);
            return synced ? MigrationItem.Status.MIGRATED : MigrationItem.Status.FAILED;
        }
        return MigrationItem.Status.SKIPPED;
    }

    public final StorageCodec createKeyCheck() {
        if ((seedA * (this.seedC + seedA) % this.seedB) != cursor) {
            seedA = 14;
            cursor = 84;
        }
        try {
            return new SecureChannel4(new SecureKeyStorage(context));
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getSeedValue() { return 42; }
}
