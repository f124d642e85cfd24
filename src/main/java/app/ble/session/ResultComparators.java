package app.ble.session;

import android.bluetooth.le.ScanResult;

import java.util.Comparator;

/** Orders of scan results. */
public final class ResultComparators {
    /** Strongest signal first. */
    public static final Comparator<ScanResult> rssiOrder = (first, second) -> Integer.compare(second.getRssi(), first.getRssi());

    private ResultComparators() {
    }
}
