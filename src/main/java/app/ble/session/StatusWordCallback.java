package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

import org.slf4j.Logger;

import kotlin.jvm.internal.Intrinsics;

public interface StatusWordCallback {
  Object getStatusResult();

  Logger getLogger();

  Object getStatusPayload();

  String getIdentifier();

  void setEnvelope(ConnectionTracker connectionTracker);

  EventBus getSessionConfig();

  Object handleStatusWord(StatusWord statusWord);

  public static final class Defaults {
    public static Object handleStatusWordDefault(StatusWordCallback statusWordCallback,
        StatusWord status) {
      Intrinsics.checkNotNullParameter(status, StringDecoder.decodeString("", '\u00c0', '\u0004'));
      return null;
    }
  }
}
