/*
 * Runnable that, when run, calls invoke on the Path member of the GuardedCallbackTask passed to
 * its constructor.
 */
package app.ble.session;

public final class InvokeTask implements Runnable {
    public final GuardedCallbackTask owner;

    public InvokeTask(GuardedCallbackTask owner) {
        this.owner = owner;
    }

    /**
     * Invokes the owner's callback.
     */
    @Override
    public void run() {
        owner.Path.invoke();
    }
}
