package app.ble.session;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.SystemException;

public class AppletManager implements ApduChannel2 {

   public AppletManager() {
      CardEnvironment.init();
   }

   public AppletManager(byte level) {
      this();
      ApduBuffer.setResponseByte(level);
   }

   @Override
   public AID parseApplet(byte[] data, short offset, byte numberOfAPDUs) {
      return CardFacade.openMessage(data, offset, numberOfAPDUs);
   }

   @Override
   public BytesProvider lookupPackage(SessionParams params) {
      return CardFacade.wrapResult(params);
   }

   @Override
   public AID createApplet(AID body, ByteSink sink, byte[] params, short paramsLength, byte numberOfFillBytes) throws SystemException {
      this.bindApplet(body, sink);
      return this.installApplet(body, params, paramsLength, numberOfFillBytes);
   }

   @Override
   public AID createAppletWithoutData(AID body, ByteSink sink) throws SystemException {
      return this.createApplet(body, sink, new byte[0], (short)0, (byte)0);
   }

   @Override
   public Applet getState(AID appletInstance) {
      return CardFacade.getSession().getAppletState(appletInstance);
   }

   @Override
   public BytesProvider getPackage(SessionParams params) throws SystemException {
      return CardFacade.wrapCommand(params);
   }

   @Override
   public BytesProvider getApplet(AID instance) throws SystemException {
      return CardFacade.getResult(instance);
   }

   @Override
   public void setSecurityLevel(byte level) {
      CardFacade.setMode(level);
   }

   @Override
   public void close() {
      this.reset();
      CardFacade.getSession().resetRuntime();
   }

   @Override
   public void reset() {
      CardFacade.getSession().reset();
   }

   private AID installApplet(AID body, byte[] installParams, short installParamsLength, byte numberOfFillBytes) throws RuntimeException {
      AID oldHeader = CardFacade.getSession().getAID();

      try {
         CardFacade.getSession().setCurrentApplet(body);
         ByteSink appletSink = CardFacade.getSession().getAppletSink(body);
         if(appletSink == null) {
            SystemException.throwIt((short)4);
         }

         appletSink.write(installParams, installParamsLength, numberOfFillBytes);
      } catch (Exception e) {
         RuntimeException failure;
         if(e instanceof SystemException) {
            failure = new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause() + " Javacard reason: " + (int) ((SystemException)e).getReason());
         } else {
            failure = new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause());
         }

         throw failure;
      } finally {
         CardFacade.getSession().setCurrentApplet(oldHeader);
      }

      return body;
   }

   private AID bindApplet(AID body, ByteSink sink) throws SystemException {
      if(sink == null) {
         SystemException.throwIt((short)1);
      }

      CardFacade.getSession().bindSink(body, sink);
      return body;
   }
}
