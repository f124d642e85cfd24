package app.ble.session;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

import kotlin.jvm.internal.Intrinsics;

public final class KeySetup {

  public static final void prepare(SetupAkeKey key) {
    Intrinsics.checkNotNullParameter(key, StringDecoder.decodeString("", '\u00cd', '\u0005'));
    key.getKey();
    // reading INSTANCE makes sure Payload.Holder is initialised
    Payload.Holder holder = Payload.Holder.INSTANCE;
    ByteUtil.process(key);
  }
}
