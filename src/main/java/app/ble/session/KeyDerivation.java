/*
 * Derives an 8-byte header and a 16-byte key from a key pair's MAC key and a key version. It
 * chains CMAC outputs over a counter-indexed input block, then splits the result.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

public class KeyDerivation {
    public static final int KEY_MATERIAL_LENGTH = 22;
    public static final byte[] diversifier = HexUtils.toBytes("");

    public static DerivedKeys deriveKeys(SymmetricKeyPair keyPair, short keyVersion) {
        FluentOutputStream stream = new FluentOutputStream();
        byte counter = 1;
        // Repeats until at least 22 bytes exist, with the counter starting at 1 and rising once
        // per round. With a 16-byte CMAC, rounds 1 and 2 give 32 bytes, and bytes 22 to 31 are
        // unused.
        while (stream.size() < KEY_MATERIAL_LENGTH) {
            // Each input block holds the version, the diversifier, the fixed value 176 and the
            // counter byte.
            byte[] bArr = new FluentOutputStream()
                    .write(ByteUtils.shortToByteArray(keyVersion))
                    .write(diversifier)
                    .write(ByteUtils.shortToByteArray((short) 176))
                    .write(counter).toByteArray();
            stream.write(keyPair.macKey().cmac(bArr));
            counter += 1;
        }

        byte[] keyMaterial = stream.toByteArray();
        // Header is the two version bytes plus material bytes 0 to 5, which is 8 bytes.
        byte[] header = new FluentOutputStream()
                .write(ByteUtils.shortToByteArray(keyVersion))
                .write(Arrays.copyOfRange(keyMaterial, 0, 6))
                .toByteArray();
        // Key is material bytes 6 to 21, which is 16 bytes.
        byte[] key = Arrays.copyOfRange(keyMaterial, 6, KEY_MATERIAL_LENGTH);
        return new DerivedKeys(header, key);
    }

    public static class DerivedKeys {
        public final byte[] header;
        public final byte[] key;

        public DerivedKeys(byte[] header, byte[] key) {
            this.header = ArrayUtils.copy(header);
            this.key = ArrayUtils.copy(key);
        }

        public byte[] getHeader() {
            return ArrayUtils.copy(this.header);
        }

        public byte[] getKey() {
            return ArrayUtils.copy(this.key);
        }
    }
}
