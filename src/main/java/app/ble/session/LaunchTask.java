package app.ble.session;

import android.os.AsyncTask;

import kotlin.Unit;
import unnamed.pm0;

/** Runs a function in the background. */
public final class LaunchTask extends AsyncTask<Void, Void, Unit> {
    private final pm0<Unit> task;

    public LaunchTask(pm0<Unit> task) {
        this.task = task;
    }

    @Override
    protected Unit doInBackground(Void... params) {
        return task.invoke();
    }
}
