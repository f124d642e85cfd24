package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.apdu.StatusWord;

import kotlin.jvm.internal.Intrinsics;

public final class StatusWordException extends MobileKeysException {
  public final StatusWord status;

  public final StatusWord getStatus() {
    return this.status;
  }

  public StatusWordException(String message, MobileKeysException cause, StatusWord status) {
    super(message, cause.getErrorCode(), cause, status);
    Intrinsics.checkNotNull(message, StringDecoder.decodeStringWide("", '#', 'd', '\u0003'));
    Intrinsics.checkNotNull(cause, StringDecoder.decodeString("", 'y', '\u0002'));
    Intrinsics.checkNotNull(status, StringDecoder.decodeStringWide("", '/', '\u00aa', '\u0003'));
    this.status = status;
  }

  public StatusWordException(String message, StatusWord status) {
    this(message, (Throwable) null, status);
    Intrinsics.checkNotNull(message, StringDecoder.decodeString("", ',', '\u0002'));
    Intrinsics.checkNotNull(status, StringDecoder.decodeString("", '\'', '\u0005'));
  }

  public StatusWordException(String message, Throwable cause, StatusWord status) {
    super(message, MobileKeysApiErrorCode.INTERNAL_ERROR, cause, status);
    Intrinsics.checkNotNull(message, StringDecoder.decodeString("", '\u00fc', '\u0002'));
    Intrinsics.checkNotNull(status, StringDecoder.decodeString("", '\u00c8', '\u0004'));
    this.status = status;
  }
}
