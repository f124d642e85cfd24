package app.ble.session;

import java.security.SecureRandom;

import unnamed.ApduResponse;
import unnamed.SecretKeyHandle;

public interface CardResponder {
   ApduResponse getResponse();

   void setResponse(ApduResponse response);

   SecretKeyHandle generateKey(SecureRandom random);
}
