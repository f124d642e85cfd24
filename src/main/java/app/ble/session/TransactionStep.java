/*
 * Step handle that ServerTransaction.getQueue returns, which can be finished and checked for
 * completion.
 */
package app.ble.session;

public interface TransactionStep {
    void finish();

    boolean isFinished();
}
