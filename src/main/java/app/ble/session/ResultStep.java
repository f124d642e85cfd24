package app.ble.session;

/** The last step of a transaction that has no callback: it only tells whether the transaction finished. */
public final class ResultStep implements TransactionStep {
    private final boolean finished;

    public ResultStep(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void finish() {
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
