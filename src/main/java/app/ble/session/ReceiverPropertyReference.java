package app.ble.session;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference0;

// Mutable property reference to the scanner held by a ReaderConnectionHandler
public final class ReceiverPropertyReference extends MutablePropertyReference0 {
   public ReceiverPropertyReference(ReaderConnectionHandler handler) {
      super(handler);
   }

   @Override
   public Object get() {
      return ReaderConnectionHandler.requireScanner((ReaderConnectionHandler)this.receiver);
   }

   public void set(Object value) {
      ReaderConnectionHandler.access$setReaderScanner$p((ReaderConnectionHandler)this.receiver, (AbstractBleAdvertiser)value);
   }

   @Override
   public String getName() {
      return StringDecoder.decodeExtended("", '\u0082', 'U', '\0');
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(ReaderConnectionHandler.class);
   }

   @Override
   public String getSignature() {
      return StringDecoder.decode("", '\u00b5', '\u0003');
   }
}
