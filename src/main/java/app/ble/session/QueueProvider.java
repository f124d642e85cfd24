package app.ble.session;

public interface QueueProvider {
  TransactionStep getQueue();
}
