package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.net.Uri;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class OpenReaderAction extends Lambda implements Function0 {
   public final Uri uri;
   public final NetworkController reader;

   public OpenReaderAction(NetworkController reader, Uri uri) {
      super(0);
      this.reader = reader;
      this.uri = uri;
   }

   public final void openReader() {
      this.reader.openNetworkReaderSynchronous(this.uri);
   }

   @Override
   public Object invoke() {
      this.openReader();
      return Unit.INSTANCE;
   }
}
