package app.ble.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.jvm.internal.Intrinsics;

public final class NfcStateReceiver extends BroadcastReceiver {
  public final Context context;
  public final NfcStateListener listener;
  public boolean registered;

  public final void register() {
    if (!this.registered) {
      try {
        this.context.registerReceiver(this, createFilter());
        this.registered = true;
      } catch (IllegalArgumentException ignored) {
      }
    }
  }

  public final void unregister() {
    if (this.registered) {
      try {
        this.context.unregisterReceiver(this);
        this.registered = false;
      } catch (IllegalArgumentException ignored) {
      }
    }
  }

  public NfcStateReceiver(Context context, NfcStateListener listener) {
    super();
    Intrinsics.checkNotNull(context, StringDecoder.decodeStringWide("", '=', '\u00c4', '\u0003'));
    Intrinsics.checkNotNull(listener, StringDecoder.decodeStringWide("", '\u00c3', '\u00a0', '\u0001'));
    this.context = context;
    this.listener = listener;
  }

  private final IntentFilter createFilter() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(StringDecoder.decodeString("", '\u00d3', '\u0005'));
    return intentFilter;
  }

  @Override // android.content.BroadcastReceiver
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNull(intent, StringDecoder.decodeString("", '\u00c0', '\u0005'));
    if (Intrinsics.areEqual(intent.getAction(), StringDecoder.decodeStringWide("", '\u00c6', '?', '\u0003'))) {
      int state = intent.getIntExtra(StringDecoder.decodeString("", '!', '\u0000'), 1);
      if (state != 1) {
        if (state == 3) {
          this.listener.onNfcOn();
        }
      } else {
        this.listener.onNfcOff();
      }
    }
  }

  public interface NfcStateListener {
    void onNfcOn();

    void onNfcOff();
  }
}
