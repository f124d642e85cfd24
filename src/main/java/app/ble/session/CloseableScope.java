package app.ble.session;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

public final class CloseableScope implements Closeable {
    public List<Closeable> closeables = new ArrayList<>();

    @Override
    public void close() {
        Throwable e2 = null;

        // Close in reverse order of registration, keeping the first failure.
        ListIterator<Closeable> iterator = closeables.listIterator(closeables.size());
        while (iterator.hasPrevious()) {
            Closeable closeable = iterator.previous();
            try {
                closeable.close();
            } catch (Throwable t) {
                if (e2 == null) {
                    e2 = t;
                }
            }
        }

        if (e2 != null) {
            throw sneakyThrow(e2);
        }
    }

    public final <T extends Closeable> T register(T closeable) {
        Intrinsics.checkNotNullParameter(closeable, StringDecoder.decodeString("", 'F', '\u0003'));
        closeables.add(closeable);
        return closeable;
    }

    // Rethrows any throwable as is, without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
