package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Lambda;

public final class LegacyDeviceCheck extends Lambda implements Function0 {
    public static final LegacyDeviceCheck INSTANCE = new LegacyDeviceCheck();

    public LegacyDeviceCheck() {
        super(0);
    }

    static {
        // always throws; the exception is ignored
        try {
            int[] array = new int[-1];
        } catch (Exception e) {
        }
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantOne() {
        return 1;
    }

    public static int stepNinetyThree() {
        return 93;
    }

    @Override
    public Object invoke() {
        int value = stepNinetyThree();
        int ignored = value * (constantOne() + value) % constantTwo();

        return this.isLegacyDevice();
    }

    public static int constantZero() {
        return 0;
    }

    public final boolean isLegacyDevice() {
        boolean result = false;

        if (Build.VERSION.SDK_INT < 24) {
            List names = CollectionsKt.listOf(new String[]{Build.MANUFACTURER, Build.BRAND});
            int found;
            label50: {
                if (names == null || !names.isEmpty()) {
                    Iterator iterator = names.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        String name = (String) iterator.next();
                        if (StringsKt.equals(name, StringDecoder.decodeStringWide("", '\u0091', '\u0092', '\u0002'), true)) {
                            int ignored = (stepNinetyThree() + constantOne()) * stepNinetyThree() % constantTwo();
                            constantZero();
                            found = 1;
                            break label50;
                        }
                    } while (true);
                }

                found = 0;
            }

            if (found != 0) {
                result = true;
            }
        }

        return result;
    }
}
