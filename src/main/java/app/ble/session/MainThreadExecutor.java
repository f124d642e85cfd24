package app.ble.session;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable runnable) {
    mainHandler.post(runnable);
  }
}
