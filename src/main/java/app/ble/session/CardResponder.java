package app.ble.session;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;

public interface CardResponder {
   CipherParameters getResponse();

   void setResponse(CipherParameters response);

   KeyGenerationParameters generateKey(SecureRandom random);
}
