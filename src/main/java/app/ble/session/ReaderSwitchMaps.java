/*
 * Maps enum constants to small case numbers through arrays indexed by ordinal, so a switch can
 * branch on the stored number. Both arrays are sized from values().length, which gives every
 * constant a slot. Constants that are never assigned keep the default value 0.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Ordinal lookup tables for switches over session states and timeout types.
 */
public final class ReaderSwitchMaps {

    /**
     * Each listed SessionState maps to a case from 1 to 8. For example,
     * SessionState.CONNECTED.ordinal() is the index whose stored value is 2, and any state not
     * listed reads 0.
     */
    public static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState = new int[SessionState.values().length];
    /**
     * Left unassigned here and created in the static block. READER_APDU maps to 1, READER_FRAGMENT
     * to 2 and READER_BLE to 3.
     */
    public static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE;

    static {
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.CONNECTING.ordinal()] = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.CONNECTED.ordinal()] = 2;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.DISCOVERED.ordinal()] = 3;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.SUBSCRIBING.ordinal()] = 4;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.RECEIVE.ordinal()] = 5;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.TRANSMIT.ordinal()] = 6;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.DISCONNECTED.ordinal()] = 7;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.TIMEOUT.ordinal()] = 8;
        // This array must be created before the three assignments below, or writing the entries
        // would throw a NullPointerException.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE = new int[BleSessionReport.TIMEOUT_TYPE.values().length];
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_APDU.ordinal()] = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_FRAGMENT.ordinal()] = 2;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_BLE.ordinal()] = 3;
    }
}
