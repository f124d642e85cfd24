package app.ble.session;

import unnamed.co0;
import unnamed.no0;
import unnamed.wn0;

// Mutable property reference to the scanner held by a ReaderConnectionHandler
public final class ReceiverPropertyReference extends wn0 {
   public ReceiverPropertyReference(ReaderConnectionHandler handler) {
      super(handler);
   }

   @Override
   public Object get() {
      return ReaderConnectionHandler.getMscanner((ReaderConnectionHandler)this.receiver);
   }

   public void set(Object value) {
      ReaderConnectionHandler.setMscanner((ReaderConnectionHandler)this.receiver, (Scanner)value);
   }

   @Override
   public String getName() {
      return StringDecoder.decodeExtended("", '\u0082', 'U', '\0');
   }

   @Override
   public no0 getOwner() {
      return co0.a(ReaderConnectionHandler.class);
   }

   @Override
   public String getSignature() {
      return StringDecoder.decode("", '\u00b5', '\u0003');
   }
}
