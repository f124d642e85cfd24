package app.ble.session;

public class AppletManager implements ApduChannel2 {

   public AppletManager() {
      CardEnvironment.init();
   }

   public AppletManager(byte level) {
      this();
      ResponseBuffer.setResponseByte(level);
   }

   @Override
   public AppletInstance parseApplet(byte[] data, short offset, byte numberOfAPDUs) {
      return CardFacade.openMessage(data, offset, numberOfAPDUs);
   }

   @Override
   public BytesProvider lookupPackage(SessionParams params) {
      return CardFacade.wrapResult(params);
   }

   @Override
   public AppletInstance createApplet(AppletInstance body, ByteSink sink, byte[] params, short paramsLength, byte numberOfFillBytes) throws AppletException {
      this.bindApplet(body, sink);
      return this.installApplet(body, params, paramsLength, numberOfFillBytes);
   }

   @Override
   public AppletInstance createAppletWithoutData(AppletInstance body, ByteSink sink) throws AppletException {
      return this.createApplet(body, sink, new byte[0], (short)0, (byte)0);
   }

   @Override
   public AppletState getState(AppletInstance appletInstance) {
      return CardFacade.getSession().getAppletState(appletInstance);
   }

   @Override
   public BytesProvider getPackage(SessionParams params) throws AppletException {
      return CardFacade.wrapCommand(params);
   }

   @Override
   public BytesProvider getApplet(AppletInstance instance) throws AppletException {
      return CardFacade.getResult(instance);
   }

   @Override
   public void setSecurityLevel(byte level) {
      CardFacade.setMode(level);
   }

   @Override
   public void close() {
      this.reset();
      CardFacade.getSession().resetSession();
   }

   @Override
   public void reset() {
      CardFacade.getSession().clearApplets();
   }

   private AppletInstance installApplet(AppletInstance body, byte[] installParams, short installParamsLength, byte numberOfFillBytes) throws RuntimeException {
      AppletInstance oldHeader = CardFacade.getSession().getCurrentApplet();

      try {
         CardFacade.getSession().setCurrentApplet(body);
         ByteSink appletSink = CardFacade.getSession().getAppletSink(body);
         if(appletSink == null) {
            AppletException.throwError((short)4);
         }

         appletSink.install(installParams, installParamsLength, numberOfFillBytes);
      } catch (Exception e) {
         RuntimeException failure;
         if(e instanceof AppletException) {
            failure = new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause() + " Javacard reason: " + (int) ((AppletException)e).getValue());
         } else {
            failure = new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause());
         }

         throw failure;
      } finally {
         CardFacade.getSession().setCurrentApplet(oldHeader);
      }

      return body;
   }

   private AppletInstance bindApplet(AppletInstance body, ByteSink sink) throws AppletException {
      if(sink == null) {
         AppletException.throwError((short)1);
      }

      CardFacade.getSession().bindSink(body, sink);
      return body;
   }
}
