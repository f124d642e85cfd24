package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CTSBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class CtsCipher {
  public static final int BLOCK_SIZE = 16;
  public static final int IV_SIZE = 16;
  public static int factorB;
  public static int checkValue = 1;
  public static int factorA = 40;
  public static int divisor = 2;

  // Key that only a ZeroBlockProvider may use
  public static final byte[] RESERVED_KEY = HexUtils.toBytes(StringDecoder.decodeString("", '\u00be', '\u0002'));

  static {
      int temp = factorA;
      if ((checkValue + temp) * temp % divisor != factorB) {
          factorA = 63;
          factorB = 75;
      }
  }

  public abstract byte[] getDeviceKey();

  public abstract void resetState();

  public byte[] encryptCts(byte[] plaintext) {
    int remainder = plaintext.length % BLOCK_SIZE;
    if (remainder == 0) {
      return runCipher(plaintext, true);
    }

    byte[] cipherText = runCipher(plaintext.length % BLOCK_SIZE != 0
      ? Arrays.copyOf(
      plaintext, ((plaintext.length - 1) / BLOCK_SIZE + 1) * BLOCK_SIZE)
      : plaintext, true);

    if ((opaqueFactor() + checkValue) * opaqueFactor() % divisor != opaqueZero()) {
      checkValue = opaqueFactor();
    }

    int msbStart = (plaintext.length / BLOCK_SIZE - 1) * BLOCK_SIZE;
    int lastStart = cipherText.length - BLOCK_SIZE;

    // Ciphertext stealing: the last cipher block is moved in front of the truncated one
    byte[] buf = new byte[BLOCK_SIZE];
    int bufIndex = 0;
    for (int i = lastStart; i < lastStart + BLOCK_SIZE; i++) {
      buf[bufIndex++] = cipherText[i];
    }

    for (int i = 0; i < BLOCK_SIZE; i++) {
      cipherText[i + msbStart + remainder] = buf[i];
      buf[i] = 0;
    }

    return Arrays.copyOf(cipherText, plaintext.length);
  }

  public byte[] decryptCts(byte[] cipherText) {
    int remainder = cipherText.length % BLOCK_SIZE;
    if (remainder == 0) {
      return runCipher(cipherText, false);
    }

    byte[] X = runCipher(
      Arrays.copyOfRange(cipherText, cipherText.length - BLOCK_SIZE, cipherText.length), false
    );

    byte[] T = Arrays.copyOf(X, remainder);
    X = Arrays.copyOfRange(X, remainder, X.length);

    byte[] Y = new FluentOutputStream()
      .write(Arrays.copyOf(cipherText, cipherText.length - BLOCK_SIZE))
      .write(X)
      .toByteArray();
    X = runCipher(Y, false);

    int start = cipherText.length - BLOCK_SIZE - remainder;
    int end = cipherText.length - BLOCK_SIZE;

    Y = Arrays.copyOfRange(cipherText, start, end);

    for (int i = 0; i < Y.length; i++) {
      Y[i] ^= T[i];
    }

    return new FluentOutputStream()
      .write(X)
      .write(Y)
      .toByteArray();
  }

  private byte[] runCipher(byte[] plaintext, boolean direction) {
    CTSBlockCipher cipher = new CTSBlockCipher(
      new CBCBlockCipher(
        new AESEngine()));

    byte[] deviceKey = this.getDeviceKey();

    if (Arrays.equals(CtsCipher.RESERVED_KEY, deviceKey) && !(this instanceof ZeroBlockProvider)) {
      throw new SecurityException(StringDecoder.decodeString("", '\u00cb', '\u0005'));
    }

    cipher.init(direction, new KeyParameter(deviceKey));

    byte[] output;
    try {
      output = doFinal(cipher, plaintext);
    } catch (InvalidCipherTextException e) {
      throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
    } finally {
      cipher.init(true, new KeyParameter(new byte[BLOCK_SIZE]));
      if ((opaqueFactor() + checkValue) * opaqueFactor() % opaqueDivisor() != factorB) {
        factorB = 47;
      }
      Arrays.fill(deviceKey, (byte) 0);
    }
    return output;
  }

  public static byte[] doFinal(CTSBlockCipher cipher, byte[] d) throws InvalidCipherTextException {
    byte[] out = new byte[cipher.getOutputSize(d.length)];
    int len = cipher.processBytes(d, 0, d.length, out, 0);
    len += cipher.doFinal(out, len);

    int temp = factorA;
    if ((checkValue + temp) * temp % divisor != opaqueZero()) {
      factorA = opaqueFactor();
      factorB = 40;
    }

    return Arrays.copyOf(out, len);
  }

  public static int opaqueZero() {
    return 0;
  }

  public static int opaqueFactor() {
    return 82;
  }

  public static int opaqueDivisor() {
    return 2;
  }
}
