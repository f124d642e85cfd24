/*
 * Three lookups that turn integer codes from GATT callbacks into names for log messages.
 * gattConnectionStatusToMessage first checks link-level disconnect reasons and then falls back to
 * gattStatusToMessage. A status can therefore be named by either table. connectionStateToString
 * covers profile connection states. No value is dropped: an unknown one is printed with its
 * number.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/** Names of GATT status codes and connection states, for logs. */
public final class GattErrors {
    /**
     * Status codes that BluetoothGatt does not offer as public constants, declared here so the
     * switches can name them.
     */
    private static final int GATT_ERROR = 0x85;
    private static final int GATT_CONN_TIMEOUT = 0x08;
    private static final int GATT_CONN_TERMINATE_PEER_USER = 0x13;
    private static final int GATT_CONN_TERMINATE_LOCAL_HOST = 0x16;
    private static final int GATT_CONN_FAIL_ESTABLISH = 0x3E;

    private GattErrors() {
    }

    public static String gattStatusToMessage(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                return "GATT_INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                return "GATT_REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET:
                return "GATT_INVALID_OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                return "GATT_INSUFFICIENT_ENCRYPTION";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                return "GATT_CONNECTION_CONGESTED";
            case GATT_ERROR:
                return "GATT_ERROR";
            case BluetoothGatt.GATT_FAILURE:
                return "GATT_FAILURE";
            default:
                // A code matched by no case, say 200, gives "GATT status 200".
                return "GATT status " + status;
        }
    }

    public static String gattConnectionStatusToMessage(int status) {
        switch (status) {
            // A zero status names success here, before any fallback.
            case BluetoothGatt.GATT_SUCCESS:
                return "GATT_SUCCESS";
            case GATT_CONN_TIMEOUT:
                return "GATT_CONN_TIMEOUT";
            case GATT_CONN_TERMINATE_PEER_USER:
                return "GATT_CONN_TERMINATE_PEER_USER";
            case GATT_CONN_TERMINATE_LOCAL_HOST:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case GATT_CONN_FAIL_ESTABLISH:
                return "GATT_CONN_FAIL_ESTABLISH";
            default:
                // Codes that are not connection reasons go through the plain GATT table. For
                // example, GATT_CONNECTION_CONGESTED is named there, and values unknown to both
                // tables end as "GATT status n".
                return gattStatusToMessage(status);
        }
    }

    public static String connectionStateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "DISCONNECTING";
            default:
                // Unknown states print as "state n", e.g. 9 gives "state 9".
                return "state " + state;
        }
    }
}
