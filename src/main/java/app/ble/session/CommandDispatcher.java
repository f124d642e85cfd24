package app.ble.session;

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
  public BytesProvider fetchInfo(final Target target) throws CardException {
    return submit(executor, new Callable<BytesProvider>() {
      @Override
      public BytesProvider call() throws Exception {
        return CardFacade.getResult(target);
      }
    });
  }

  private Target attachCallback(Target target, ByteSink callback) throws CardException {
    if (callback == null) CardException.throwError((short) 1);
    CardFacade.getSession().attach(target, callback);
    return target;
  }

  private Target writeCommand(Target target, byte[] data, short opcode, byte flags)
      throws CardException {
    Target previous = CardFacade.getSession().currentSelection();
    try {
      CardFacade.getSession().select(target);
      ByteSink channel = CardFacade.getSession().sinkOf(target);
      if (channel == null) CardException.throwError((short) 4);
      channel.write(data, opcode, flags);
    } catch (Exception e) {
      CardException.throwError((short) (100 + 25568));
    } finally {
      CardFacade.getSession().select(previous);
    }

    return target;
  }

  @Override
  public Target attachAndWrite(
      final Target target,
      final ByteSink callback,
      final byte[] data,
      final short opcode,
      final byte flags)
      throws CardException {
    return submit(
        executor,
        new Callable<Target>() {
          @Override
          public Target call() throws Exception {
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
  public BytesProvider selectFile(final SessionParams message) throws CardException {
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
  public Status getStatus(final Target target) {
    return submit(
        executor,
        new Callable<Status>() {
          @Override
          public Status call() throws Exception {
            return CardFacade.getSession().status(target);
          }
        });
  }

  @Override
  public BytesProvider readFile(final SessionParams param) {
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
            CardFacade.getSession().close();
            return null;
          }
        });
  }

  @Override
  public Target attachSession(final Target target, final ByteSink callback) throws CardException {
    // attachAndWrite already runs on the executor; wrapping it in another task would block its only thread
    return attachAndWrite(target, callback, new byte[0], (short) 0, (byte) 0);
  }

  @Override
  public Target transmit(final byte[] data, final short length, final byte reserved) {
    return submit(
        executor,
        new Callable<Target>() {
          @Override
          public Target call() throws Exception {
            return CardFacade.openMessage(data, length, reserved);
          }
        });
  }

  @Override
  public void setProtocol(final byte protocolByte) {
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
      throw new CardException((short) 28416);
    } catch (ExecutionException e) {
      throw new CardException((short) 28416);
    }
  }
}
