package app.ble.session;

import android.os.SystemClock;

public final class StartScanTask implements Runnable {
   public StartScanTask(ReaderConnectionHandler readerConnectionHandler) {
      this.owner = readerConnectionHandler;
   }

   @Override
   public final void run() {
      ReaderConnectionHandler.access$getLogger$p(this.owner).info(StringDecoder.decodeStringWide("", 'n', 'm', '\u0001'));
      AbstractBleAdvertiser scanner = ReaderConnectionHandler.requireScanner(this.owner);
      ReaderConnectionHandler.access$setCurrentSession$p(this.owner, null);
      ReaderConnectionHandler.access$setSessionStartTime$p(this.owner, SystemClock.elapsedRealtime());
      scanner.startAdvertising();
   }

   public final ReaderConnectionHandler owner;
}
