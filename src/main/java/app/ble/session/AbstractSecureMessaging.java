package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

public abstract class AbstractSecureMessaging implements SecureMessaging {
   public final SymmetricKey encKey;
   public final SymmetricKey macKey;
   public final boolean chainingEnabled;
   public final byte[] iv;

   public AbstractSecureMessaging(SymmetricKey encKey, SymmetricKey macKey, boolean chainingEnabled, byte[] iv) {
      this.encKey = encKey;
      this.macKey = macKey;
      this.chainingEnabled = chainingEnabled;
      this.iv = ArrayUtils.copy(iv);
   }

   public byte[] cmac(byte[] data) {
      return this.macKey.cmac(data);
   }

   @Override
   public byte[] encrypt(byte[] data) {
      return this.encKey.encrypt(data, this.iv, this.chainingEnabled);
   }

   @Override
   public byte[] decrypt(byte[] data) {
      return this.encKey.decrypt(data, this.iv, this.chainingEnabled);
   }

   public SymmetricKey getEncKey() {
      return this.encKey;
   }

   public SymmetricKey getMacKey() {
      return this.macKey;
   }
}
