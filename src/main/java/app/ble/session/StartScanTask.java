package app.ble.session;

import android.os.SystemClock;

public final class StartScanTask implements Runnable {
   public StartScanTask(ReaderConnectionHandler readerConnectionHandler) {
      this.owner = readerConnectionHandler;
   }

   @Override
   public final void run() {
      ReaderConnectionHandler.getLogger(this.owner).info(StringDecoder.decodeStringWide("", 'n', 'm', '\u0001'));
      ReaderScanner scanner = ReaderConnectionHandler.requireScanner(this.owner);
      ReaderConnectionHandler.clearSession(this.owner, null);
      ReaderConnectionHandler.setSessionStartTime(this.owner, SystemClock.elapsedRealtime());
      scanner.start();
   }

   public final ReaderConnectionHandler owner;
}
