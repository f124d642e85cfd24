package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class AsyncTaskKt {
    public static final <T> AsyncTask<Void, Void, T> executeAsync(Executor forExecutor, Function0<? extends T> asyncHandler, Function1<? super Throwable, Unit> onError, Function1<? super T, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(forExecutor, EncodedStrings.decodeString("", 'X', '\u0002'));
        Intrinsics.checkNotNullParameter(asyncHandler, EncodedStrings.decodeStringWide("", (char) 254, (char) 243, '\u0001'));
        Intrinsics.checkNotNullParameter(onError, EncodedStrings.decodeStringWide("", (char) 139, (char) 222, '\0'));
        Intrinsics.checkNotNullParameter(onSuccess, EncodedStrings.decodeStringWide("", (char) 254, (char) 231, '\u0003'));
        AsyncTask<Void, Void, T> executeOnExecutor = AsyncTaskKt.<T>createTask(asyncHandler, onError, onSuccess).executeOnExecutor(forExecutor, new Void[0]);
        Intrinsics.checkNotNullExpressionValue(executeOnExecutor, EncodedStrings.decodeString("", '%', '\u0002'));
        return executeOnExecutor;
    }

    public static final <T> AsyncTask<Void, Void, T> createTask(Function0<? extends T> action, Function1<? super Throwable, Unit> onError, Function1<? super T, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(action, EncodedStrings.decodeString("", 'Ý', '\u0002'));
        Intrinsics.checkNotNullParameter(onError, EncodedStrings.decodeString("", '\u000f', '\0'));
        Intrinsics.checkNotNullParameter(onSuccess, EncodedStrings.decodeString("", 'h', '\u0002'));
        return new AsyncDecryptTask(action, onSuccess, onError);
    }

    public static final <T> AsyncTask<Void, Void, T> createTaskOnDefaultExecutor(Function0<? extends T> asyncHandler, Function1<? super Throwable, Unit> onError, Function1<? super T, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(asyncHandler, EncodedStrings.decodeString("", '_', '\u0004'));
        Intrinsics.checkNotNullParameter(onError, EncodedStrings.decodeStringWide("", (char) 228, (char) 189, '\0'));
        Intrinsics.checkNotNullParameter(onSuccess, EncodedStrings.decodeStringWide("", (char) 234, (char) 154, '\u0003'));
        Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
        Intrinsics.checkNotNullExpressionValue(THREAD_POOL_EXECUTOR, EncodedStrings.decodeStringWide("", 'I', '-', '\0'));
        return executeAsync(THREAD_POOL_EXECUTOR, asyncHandler, onError, onSuccess);
    }
}
