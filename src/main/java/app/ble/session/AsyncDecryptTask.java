package app.ble.session;

import android.os.AsyncTask;

import kotlin.Unit;
import unnamed.Action;
import unnamed.StringAction;

/** Runs a function in the background and hands its result, or what it threw, to the callbacks on the main thread. */
public final class AsyncDecryptTask<T> extends AsyncTask<Void, Void, T> {
    private final Action<? extends T> action;
    private final StringAction<? super T, Unit> onSuccess;
    private final StringAction<? super Throwable, Unit> onError;
    private Throwable failure;

    public AsyncDecryptTask(Action<? extends T> action, StringAction<? super T, Unit> onSuccess,
                            StringAction<? super Throwable, Unit> onError) {
        this.action = action;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return action.invoke();
        } catch (Throwable e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (failure != null) {
            onError.invoke(failure);
        } else {
            onSuccess.invoke(result);
        }
    }
}
