package app.ble.session;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.CardRuntimeException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommandDispatcher implements ApduChannel2 {
  public final ExecutorService executor;

  public CommandDispatcher() {
    CardFacade.ensureImpl();
    this.executor = Executors.newSingleThreadExecutor();
  }

  @Override
  public BytesProvider getApplet(final AID target) throws CardRuntimeException {
    return submit(executor, new Callable<BytesProvider>() {
      @Override
      public BytesProvider call() throws Exception {
        return CardFacade.getResult(target);
      }
    });
  }

  private AID attachCallback(AID target, ByteSink callback) throws CardRuntimeException {
    if (callback == null) CardRuntimeException.throwIt((short) 1);
    CardFacade.getSession().bindSink(target, callback);
    return target;
  }

  private AID writeCommand(AID target, byte[] data, short opcode, byte flags)
      throws CardRuntimeException {
    AID previous = CardFacade.getSession().getAID();
    try {
      CardFacade.getSession().setCurrentApplet(target);
      ByteSink channel = CardFacade.getSession().getAppletSink(target);
      if (channel == null) CardRuntimeException.throwIt((short) 4);
      channel.write(data, opcode, flags);
    } catch (Exception e) {
      CardRuntimeException.throwIt((short) (100 + 25568));
    } finally {
      CardFacade.getSession().setCurrentApplet(previous);
    }

    return target;
  }

  @Override
  public AID createApplet(
      final AID target,
      final ByteSink callback,
      final byte[] data,
      final short opcode,
      final byte flags)
      throws CardRuntimeException {
    return submit(
        executor,
        new Callable<AID>() {
          @Override
          public AID call() throws Exception {
            /* ---------------------------------------------------------------------------------------------------------------------- */
            /* Step 1: Attach Callback                                                                                                 */
            /* ---------------------------------------------------------------------------------------------------------------------- */
            attachCallback(target, callback);

            /* ---------------------------------------------------------------------------------------------------------------------- */
            /* Step 2: Perform Write                                                                                                   */
            /* ---------------------------------------------------------------------------------------------------------------------- */
            return writeCommand(target, data, opcode, flags);
          }
        });
  }

  @Override
  public void reset() {
    submit(
        executor,
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            CardFacade.getSession().reset();
            return null;
          }
        });
  }

  @Override
  public BytesProvider getPackage(final SessionParams message) throws CardRuntimeException {
    return submit(
        executor,
        new Callable<BytesProvider>() {
          @Override
          public BytesProvider call() throws Exception {
            return CardFacade.wrapCommand(message);
          }
        });
  }

  @Override
  public Applet getState(final AID target) {
    return submit(
        executor,
        new Callable<Applet>() {
          @Override
          public Applet call() throws Exception {
            return CardFacade.getSession().getAppletState(target);
          }
        });
  }

  @Override
  public BytesProvider lookupPackage(final SessionParams param) {
    return submit(
        executor,
        new Callable<BytesProvider>() {

          @Override
          public BytesProvider call() throws Exception {
            return CardFacade.wrapResult(param);
          }
        });
  }

  @Override
  public void close() {
    reset();
    submit(
        executor,
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            CardFacade.getSession().resetRuntime();
            return null;
          }
        });
  }

  @Override
  public AID createAppletWithoutData(final AID target, final ByteSink callback) throws CardRuntimeException {
    // createApplet already runs on the executor; wrapping it in another task would block its only thread
    return createApplet(target, callback, new byte[0], (short) 0, (byte) 0);
  }

  @Override
  public AID parseApplet(final byte[] data, final short length, final byte reserved) {
    return submit(
        executor,
        new Callable<AID>() {
          @Override
          public AID call() throws Exception {
            return CardFacade.openMessage(data, length, reserved);
          }
        });
  }

  @Override
  public void setSecurityLevel(final byte protocolByte) {
    submit(
        executor,
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            CardFacade.setMode(protocolByte);
            return null;
          }
        });
  }

  public <T> T submit(ExecutorService executor, Callable<T> callable) {
    Future<T> future = executor.submit(callable);
    try {
      return future.get();
    } catch (InterruptedException e) {
      throw new CardRuntimeException((short) 28416);
    } catch (ExecutionException e) {
      throw new CardRuntimeException((short) 28416);
    }
  }
}
