/*
 * Adapts a Kotlin no-argument function to AsyncTask: once execute is called, doInBackground
 * invokes it on the background thread.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.os.AsyncTask;

import kotlin.Unit;

/** Runs a function in the background. */
public final class LaunchTask extends AsyncTask<Void, Void, Unit> {
    private final Function0<Unit> task;

    public LaunchTask(Function0<Unit> task) {
        this.task = task;
    }

    @Override
    protected Unit doInBackground(Void... params) {
        return task.invoke();
    }
}
