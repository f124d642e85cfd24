package app.ble.session;

import android.net.Uri;

import unnamed.Action;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class OpenReaderAction extends Lambda implements Action {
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
