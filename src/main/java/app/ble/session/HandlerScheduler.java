package app.ble.session;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HandlerScheduler implements TaskExecutor {

  public static final Logger logger =
      LoggerFactory.getLogger(LooperWorker.class);

  public Handler handler;
  public boolean quitting = false;

  @Override
  public boolean replaceNow(Runnable command) {
    boolean removeResult = removeCallbacks(command);
    boolean postResult = postAtFront(command);
    return removeResult & postResult;
  }

  @Override
  public boolean replaceNowAtFront(Runnable command) {
    boolean removeResult = removeCallbacks(command);
    boolean postResult = postAtFront(command);
    return removeResult & postResult;
  }

  @Override
  public boolean isOnHandlerThread() {
    return Thread.currentThread().equals(handler.getLooper().getThread());
  }

  @Override
  public boolean replaceDelayed(Runnable command, long delayMillis) {
    boolean removeResult = removeCallbacks(command);
    boolean postResult = postDelayed(command, delayMillis);
    return removeResult & postResult;
  }

  @Override
  public boolean isQuitting() {
    return this.quitting;
  }

  public Handler getHandler() {
    return this.handler;
  }

  @Override
  public boolean quitAndPost(Runnable command) {
    boolean result = false;
    try {
      if (quitting) {
        result = false;
      } else {
        quitting = true;
        handler.removeCallbacks(null);
        if (command != null) {
          handler.post(command);
        }
        onQuit();
        result = true;
      }
    } catch (Exception e) {
      logger.warn(StringDecoder.decodeStringWide("", 'G', '\u0004', '\u0001'), e);
    }
    return result;
  }

  @Override
  public boolean post(Runnable command) {
    boolean result = false;
    try {
      if (!quitting) {
        handler.post(command);
        result = true;
      } else {
        logger.warn(StringDecoder.decodeString("", '6', '\u0001'));
        result = false;
      }
    } catch (Exception ex) {
      logger.warn(StringDecoder.decodeString("", 'd', '\u0000'), ex);
    }
    return result;
  }

  @Override
  public boolean postDelayed(Runnable command, long delayMillis) {
    boolean result = false;
    try {
      if (quitting) {
        logger.warn(StringDecoder.decodeStringWide("", 'O', '\u00aa', '\u0003'));
        result = false;
      } else {
        handler.postDelayed(command, delayMillis);
        result = true;
      }
    } catch (Exception ex) {
      logger.warn(StringDecoder.decodeStringWide("", 'M', '\u00a8', '\u0000'), ex);
    }
    return result;
  }

  @Override
  public boolean quit() {
    return quitAndPost(null);
  }

  public void onQuit() {}

  @Override
  public boolean postAtFront(Runnable command) {
    boolean result = false;
    try {
      if (quitting) {
        logger.warn(StringDecoder.decodeStringWide("", 't', 'f', '\u0000'));
        result = false;
      } else {
        if (isOnHandlerThread()) {
          command.run();
        } else {
          handler.postAtFrontOfQueue(command);
        }
        result = true;
      }
    } catch (Exception e) {
      logger.warn(StringDecoder.decodeStringWide("", ';', '\u0005', '\u0002'), e);
    }
    return result;
  }

  @Override
  public boolean removeCallbacks(Runnable command) {
    boolean result = false;
    try {
      if (!quitting) {
        handler.removeCallbacks(command);
        result = true;
      }
    } catch (Exception ex) {
      logger.warn(StringDecoder.decodeString("", '\u0018', '\u0005'), ex);
    }
    return result;
  }
}
