/*
 * Wraps a Kotlin function in an AsyncTask: the background step catches anything the function
 * throws and stores it, and the completion step uses that to pick the error or success callback.
 */
package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import android.os.AsyncTask;

import kotlin.Unit;

/** Runs a function in the background and hands its result, or what it threw, to the callbacks on the main thread. */
public final class AsyncDecryptTask<T> extends AsyncTask<Void, Void, T> {
    private final Function0<? extends T> action;
    private final Function1<? super T, Unit> onSuccess;
    private final Function1<? super Throwable, Unit> onError;
    /**
     * Set only in the background step, and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private Throwable failure;

    public AsyncDecryptTask(Function0<? extends T> action, Function1<? super T, Unit> onSuccess,
                            Function1<? super Throwable, Unit> onError) {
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
        // Checks the stored failure, not the result, so a function that returns null still counts
        // as success.
        if (failure != null) {
            onError.invoke(failure);
        } else {
            onSuccess.invoke(result);
        }
    }
}
