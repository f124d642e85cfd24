/*
 * Declares card-runtime operations keyed by applet AID: reading an AID from bytes, creating
 * applets with or without install parameters, looking up applets, packages and their state, and
 * closing or resetting the runtime.
 */
package app.ble.session;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.SystemException;

/** Front end of the card runtime: installs applets, selects them and sends them commands. */
public interface ApduChannel2 {
   /**
    * Reads the AID from length bytes at offset.
    */
   AID parseApplet(byte[] data, short offset, byte length);

   BytesProvider lookupPackage(SessionParams params);

   AID createApplet(AID aid, ByteSink sink, byte[] params, short paramsLength, byte numberOfFillBytes) throws SystemException;

   AID createAppletWithoutData(AID aid, ByteSink sink) throws SystemException;

   Applet getState(AID aid);

   BytesProvider getPackage(SessionParams params) throws SystemException;

   BytesProvider getApplet(AID aid) throws SystemException;

   void setSecurityLevel(byte level);

   void close();

   void reset();
}
