package unnamed;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

/** AES-CMAC (BouncyCastle), as the SDK derives its storage keys with it. */
public final class AesCmac {
    private AesCmac() {
    }

    /** The CMAC of data under key. */
    public static byte[] cmacOf(byte[] key, byte[] data) {
        return cmac(key, data, new byte[0]);
    }

    /** The CMAC under key of the label followed by the data. */
    public static byte[] cmac(byte[] key, byte[] data, byte[] label) {
        CMac mac = new CMac(AESEngine.newInstance());
        mac.init(new KeyParameter(key));
        mac.update(label, 0, label.length);
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
