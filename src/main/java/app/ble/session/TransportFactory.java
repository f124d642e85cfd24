package app.ble.session;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TransportFactory {
    public static final Companion Companion;

    public static final AbstractBleAdvertiser createTransport(Context context, TaskExecutor taskExecutor, ReaderConfig transportCallback, BleOptions transportConfig) {
        return Companion.create(context, taskExecutor, transportCallback, transportConfig);
    }

    static {
        Companion = new Companion(null);
    }

    public static final class Companion {
        public final AbstractBleAdvertiser create(Context context, TaskExecutor taskExecutor, ReaderConfig transportCallback, BleOptions transportConfig) {
            try {
                Intrinsics.checkNotNullParameter((Object)context, (String)StringDecoder.decodeString((String)"", (char)'\u00b9', (char)'\u0001'));
                Intrinsics.checkNotNullParameter((Object)taskExecutor, (String)StringDecoder.decodeString((String)"", (char)'v', (char)'\u0003'));
                Intrinsics.checkNotNullParameter((Object)transportCallback, (String)StringDecoder.decodeString((String)"", (char)'\u001e', (char)'\u0003'));
                Intrinsics.checkNotNullParameter((Object)transportConfig, (String)StringDecoder.decodeStringWide((String)"", (char)'+', (char)'7', (char)'\u0003'));
                if (Build.VERSION.SDK_INT >= 21) {
                    return new BleAdvertiser(context, taskExecutor, transportCallback, transportConfig);
                }
                Field[] fields = Build.VERSION_CODES.class.getFields();
                Intrinsics.checkNotNullExpressionValue((Object)fields, (String)StringDecoder.decodeString((String)"", (char)'\u0099', (char)'\u0004'));
                for (Field field : fields) {
                    if (field.getInt(null) == Build.VERSION.SDK_INT) {
                        Intrinsics.checkNotNullExpressionValue((Object)field, (String)StringDecoder.decodeStringWide((String)"", (char)'6', (char)'~', (char)'\u0002'));
                        String name = field.getName();
                        throw new IllegalStateException(StringDecoder.decodeString((String)"", (char)'\u00b2', (char)'\u0000') + name);
                    }
                }
                throw new NoSuchElementException(StringDecoder.decodeStringWide((String)"", (char)'!', (char)' ', (char)'\u0001'));
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
