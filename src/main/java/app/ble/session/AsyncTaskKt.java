package app.ble.session;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

import unnamed.Action;
import unnamed.StringAction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class AsyncTaskKt {
    public static final <T> AsyncTask<Void, Void, T> executeAsync(Executor forExecutor, Action<? extends T> asyncHandler, StringAction<? super Throwable, Unit> onError, StringAction<? super T, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(forExecutor, EncodedStrings.decodeString("", 'X', '\u0002'));
        Intrinsics.checkNotNullParameter(asyncHandler, EncodedStrings.decodeStringWide("", (char) 254, (char) 243, '\u0001'));
        Intrinsics.checkNotNullParameter(onError, EncodedStrings.decodeStringWide("", (char) 139, (char) 222, '\0'));
        Intrinsics.checkNotNullParameter(onSuccess, EncodedStrings.decodeStringWide("", (char) 254, (char) 231, '\u0003'));
        AsyncTask<Void, Void, T> executeOnExecutor = AsyncTaskKt.<T>createTask(asyncHandler, onError, onSuccess).executeOnExecutor(forExecutor, new Void[0]);
        Intrinsics.checkNotNullExpressionValue(executeOnExecutor, EncodedStrings.decodeString("", '%', '\u0002'));
        return executeOnExecutor;
    }

    public static final <T> AsyncTask<Void, Void, T> createTask(Action<? extends T> action, StringAction<? super Throwable, Unit> onError, StringAction<? super T, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(action, EncodedStrings.decodeString("", 'Ý', '\u0002'));
        Intrinsics.checkNotNullParameter(onError, EncodedStrings.decodeString("", '\u000f', '\0'));
        Intrinsics.checkNotNullParameter(onSuccess, EncodedStrings.decodeString("", 'h', '\u0002'));
        return new AsyncDecryptTask(action, onSuccess, onError);
    }

    public static final <T> AsyncTask<Void, Void, T> createTaskOnDefaultExecutor(Action<? extends T> asyncHandler, StringAction<? super Throwable, Unit> onError, StringAction<? super T, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(asyncHandler, EncodedStrings.decodeString("", '_', '\u0004'));
        Intrinsics.checkNotNullParameter(onError, EncodedStrings.decodeStringWide("", (char) 228, (char) 189, '\0'));
        Intrinsics.checkNotNullParameter(onSuccess, EncodedStrings.decodeStringWide("", (char) 234, (char) 154, '\u0003'));
        Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
        Intrinsics.checkNotNullExpressionValue(THREAD_POOL_EXECUTOR, EncodedStrings.decodeStringWide("", 'I', '-', '\0'));
        return executeAsync(THREAD_POOL_EXECUTOR, asyncHandler, onError, onSuccess);
    }
}
