package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ByteUtils2;
import unnamed.FrameworkErrorCode;
import unnamed.JsonUtil;
import androidx.core.content.ContextCompat;
import unnamed.ResponseUtil;
import unnamed.ServerErrorCode;
import unnamed.ServerResponse;
import unnamed.ByteUtils2;
import unnamed.TrackingEvent;

/**
* An <code>Error</code> represents a failure that occurred while attempting to make use of
* the TRFramework or associated networking capabilities.
*/
public final class TRError implements Parcelable {

    /**
    * Constructor for class
    */
    public TRError() {
    }

    /**
    * Base constructor used to instantiate a new <code>TRError</code> with a given error code, message, and suggestion.
    *
    * @param errorCode           Error code for connection failure. See {@link FrameworkErrorCode}
    * @param message             Message associated with failure code. If null will default to default error message according to the <code>errorCode</code> passed in.
    * @param suggestion          Suggestion on how to correct given error. If null will default to default suggestion according to the <code>errorCode</code> passed in.
    * @param exception           Exception associated with the error (can be null).
    * @param extras              Key/Value pairs associated with error for further context. Caution: if passing in underline exception, be mindful that <code>TRFrameworkUnderlyingError<code> not currently reserved for this context.
    */
    public TRError(FrameworkErrorCode errorCode, String message, String suggestion, Exception exception, HashMap<String, String> extras) {
        this.errorCode = errorCode;
        this.message = message;

        // The default message and its hex suffixes are built only when no message is passed.
        // Factories that assign message after construction throw all of this away, including the
        // underlying-error line.
        if (this.message == null) {
            // errorCode must not be null, because the switch in getDefaultMessage throws
            // NullPointerException on a null enum.
            this.message = getDefaultMessage(errorCode);
            if (this.message != null) {
                // Appends the framework code in upper-case hex. For example, a code of 171 adds
                // "TRFrameworkError: AB".
                this.message += "\nTRFrameworkError: " + Integer.toHexString(this.errorCode.getCode()).toUpperCase();
                if (extras != null && extras.containsKey("TRFrameworkUnderlyingError")) {
                    String underlyingErrorStr = extras.get("TRFrameworkUnderlyingError");
                    if (underlyingErrorStr != null) {
                        // Long.MAX_VALUE is the "could not parse" marker. An underlying value that
                        // is exactly Long.MAX_VALUE is therefore treated as absent, and no
                        // UnderlyingErrorCode line is added.
                        long underlyingError = ByteUtils2.parseLong(underlyingErrorStr, Long.MAX_VALUE);
                        if (underlyingError != Long.MAX_VALUE) {
                            // Long.toHexString prints negative values in two's complement, so -1
                            // shows as FFFFFFFFFFFFFFFF.
                            this.message += "\nUnderlyingErrorCode: " + Long.toHexString(underlyingError).toUpperCase();
                        }
                    }
                }
            }
        }

        // getDefaultSuggestion never returns null, so suggestion is non-null after this step. It
        // can only become null later if a factory assigns it directly.
        this.suggestion = suggestion;
        if (this.suggestion == null) {
            this.suggestion = getDefaultSuggestion(errorCode);
        }

        this.exception = exception;
        this.extras = extras;
    }

    /**
    * Constructor used to instantiate a new <code>TRError</code> with a given error code.
    *
    * @param errorCode           Error code for connection failure. See {@link FrameworkErrorCode}
    */
    public TRError(FrameworkErrorCode errorCode) {
        // Passes no message or suggestion, so the constructor fills in the defaults for errorCode.
        this(errorCode, (Exception) null, (HashMap<String, String>) null);
    }

    /**
    * Constructor used to instantiate a new <code>TRError</code> with a given error code and exception.
    *
    * @param errorCode           Error code for connection failure. See {@link FrameworkErrorCode}
    * @param exception           Exception associated with the error (can be null).
    */
    public TRError(FrameworkErrorCode errorCode, Exception exception) {
        this(errorCode, exception, (HashMap<String, String>) null);
    }

    /**
    * Constructor used to instantiate a new <code>TRError</code> with a given error code and extras.
    *
    * @param errorCode           Error code for connection failure. See {@link FrameworkErrorCode}
    * @param extras              Key/Value pairs associated with error for further context. Caution: if passing in underline exception, be mindful that <code>TRFrameworkUnderlyingError<code> not currently reserved for this context.
    */
    public TRError(FrameworkErrorCode errorCode, HashMap<String, String> extras) {
        this(errorCode, (Exception) null, extras);
    }

    /**
    * Constructor used to instantiate a new <code>TRError</code> with a given error code, exception, and extras.
    *
    * @param errorCode           Error code for connection failure. See {@link FrameworkErrorCode}.
    * @param exception           Exception associated with the error (can be null).
    * @param extras              Key/Value pairs associated with error for further context. Caution: if passing in underline exception, be mindful that <code>TRFrameworkUnderlyingError<code> not currently reserved for this context.
    */
    public TRError(FrameworkErrorCode errorCode, Exception exception, HashMap<String, String> extras) {
        this(errorCode, (String) null, (String) null, exception, extras);
    }

    /*************************************************************************************************************************************************
    *                                                                                                                                                *
    *   PUBLIC INSTANCE METHODS                                                                                                                      *
    *                                                                                                                                                *
    *************************************************************************************************************************************************/

    /**
    * Error message associated with the connection.
    */
    public final String getMessage() {
        return message;
    }

    /**
    * Error code for connection failure. See {@link FrameworkErrorCode}
    */
    public final FrameworkErrorCode getErrorCode() {
        return errorCode;
    }

    /*************************************************************************************************************************************************
    *                                                                                                                                                *
    *   PUBLIC / PRIVATE STATIC METHODS                                                                                                              *
    *                                                                                                                                                *
    *************************************************************************************************************************************************/

    /**
    * Factory method which returns a new <code>TRError</code> with the error code {@link FrameworkErrorCode#TRFrameworkErrorUndefined} and the given message.
    */
    public static TRError createUndefined(String message) {
        // The constructor first builds the default message, which is then replaced, so a null
        // argument leaves message null. The suggestion stays "", since Undefined has no default
        // suggestion.
        TRError error = new TRError(FrameworkErrorCode.TRFrameworkErrorUndefined);
        error.message = message;

        return error;
    }

    /**
    * Factory method used to create a new <code>TRError</code> with an invalid API call error. This is used only when the client makes a call to an API method and the parameters are correct but the TRFramework is not properly initialized.
    *
    * @param methodName          API method name representing the call site
    * @param reason              A custom reason why the error occurred. For instance, this can be used to describe the invalid tracker state on the call site.
    */
    public static TRError invalidApiCall(String methodName, String reason) {
        HashMap<String, String> extra = new HashMap();
        extra.put("TRFrameworkInvalidApiCallMethodKey", methodName);
        extra.put("TRFrameworkInvalidApiCallReasonKey", reason);
        TRError error = new TRError(FrameworkErrorCode.TRFrameworkErrorInvalidApiCall, extra);
        // Replaces the default message. The suggestion becomes the caller's reason, which may be
        // null because nothing here checks it.
        error.message = String.format(Locale.US, "Error %X, invalid API Call to method %s.", error.errorCode.getCode(), methodName);
        error.suggestion = reason;

        return error;
    }

    /**
    * Factory method used to create an invalid parameter error.
    *
    * @param paramName           Name of the argument
    * @param reason              Descriptive reason specifying why the argument is invalid.
    */
    public static TRError invalidParam(String paramName, String reason) {
        HashMap<String, String> extra = new HashMap();
        extra.put("TRFrameworkInvalidParamKey", paramName);
        extra.put("TRFrameworkInvalidParamReasonKey", reason);
        TRError error = new TRError(FrameworkErrorCode.TRFrameworkErrorInvalidParam, extra);
        // A null paramName or reason prints as "null" in both texts.
        error.message = String.format(Locale.US, "Invalid param: %s, Reason: %s", paramName, reason);
        error.suggestion = String.format(Locale.US, "Check param %s", paramName);

        return error;
    }

    /**
    * Factory method used to create invalid response from a TRServer call remarking on unexpected server error.
    *
    * @param errorCode           The specific TRServer error encountered
    * @param response            The {@link ServerResponse} server response which may contain descriptive information regarding the error
    * @param extra               Additional information for further context
    */
    public static TRError serverError(ServerErrorCode errorCode, ServerResponse response, HashMap<String, String> extra) {
        // response and response.getRequest() must both be non-null, since every detail is read
        // from them.
        HashMap<String, String> details = new HashMap();
        details.put("TRFrameworkUnderlyingError", errorCode.toString());
        details.put("HTTPMethod", response.getRequest().getMethod());
        details.put("HTTPStatusCode", String.valueOf(response.getStatusCode()));
        details.put("URL", response.getRequest().getUrl());

        String barcodeStr = ResponseUtil.formatUrl(response);
        String serverCode = "";
        String serverMsg = "";
        if (extra != null) {
            // putAll runs after the defaults, so a caller-supplied key such as URL or HTTPMethod
            // overwrites the value taken from the response.
            details.putAll(extra);
            // If extra lacks these keys, get returns null and the message shows "Server Code:
            // null" and "Server Msg: null". Only a null extra leaves them empty.
            // missingHeaderField and missingBodyField always fall into the first case.
            serverCode = extra.get("ErrorCode");
            serverMsg = extra.get("Message");
        }

        String errorMsg = String.format(Locale.US, "%s %s\nHTTP %d\nServer Code: %s\nServer Msg: %s\nTRFramework Error: %X\nTRServer Error: %X", response.getRequest().getMethod(), barcodeStr, response.getStatusCode(), serverCode, serverMsg, FrameworkErrorCode.TRFrameworkErrorUndefined.getCode(), errorCode.getCode());
        // The framework code here is always TRFrameworkErrorUndefined. The specific server code
        // survives only in the TRFrameworkUnderlyingError extra and in the message text.
        TRError error = new TRError(FrameworkErrorCode.TRFrameworkErrorUndefined, details);
        // Overwrites the constructor's default message. The suggestion stays the default for
        // TRFrameworkErrorUndefined, which is "".
        error.message = errorMsg;
        return error;
    }

    /**
    * Factory method used to create invalid response from a TRServer call remarking on unexpected server error.
    *
    * @param errorMessage        Specific error message about the encountered error
    * @param response            The {@link ServerResponse} server response which may contain descriptive information regarding the error
    * @param exception           Original exception that cause this error
    */
    public static TRError unexpectedResponse(String errorMessage, ServerResponse response, Exception exception) {
        HashMap<String, String> extra = new HashMap();
        extra.put("HTTPMethod", response.getRequest().getMethod());
        extra.put("HTTPStatusCode", String.valueOf(response.getStatusCode()));
        extra.put("URL", response.getRequest().getUrl());

        ServerErrorCode errorCode = ServerErrorCode.TRServerErrorCodeUnexpectedResponse;
        TRError error = serverError(errorCode, response, extra);
        // The exception is attached only after serverError has built the error, because
        // serverError never sets one.
        error.exception = exception;

        String barcodeStr = ResponseUtil.formatUrl(response);
        String exceptionMsg = "";
        // The exception text gets a blank line before it only when an exception exists. An
        // exception without a message prints as "null".
        if (exception != null) {
            exceptionMsg = "\n\n" + exception.getMessage();
        }
        String errorMsg = String.format(Locale.US, "Unexpected server response:\n\n%s%s\n\n%s %s\nHTTP %d\nTRFramework Error: %X\nTRServer Error: %X", errorMessage, exceptionMsg, response.getRequest().getMethod(), barcodeStr, response.getStatusCode(), FrameworkErrorCode.TRFrameworkErrorUndefined.getCode(), errorCode.getCode());
        error.message = errorMsg;
        return error;
    }

    /**
    * Factory method used to create invalid response from a TRServer call remarking on timeout error.
    *
    * @param response            The {@link ServerResponse} server response which may contain descriptive information regarding the error
    */
    public static TRError timeoutError(ServerResponse response) {
        ServerErrorCode errorCode = ServerErrorCode.TRServerErrorCodeTimeout;
        HashMap<String, String> extra = new HashMap();
        extra.put("TRFrameworkUnderlyingError", errorCode.toString());
        extra.put("HTTPMethod", response.getRequest().getMethod());
        extra.put("URL", response.getRequest().getUrl());

        // Unlike the other server factories, this keeps the constructor's default message and
        // suggestion. The message is "Server call timed out." plus the hex code, and no HTTP
        // status is recorded.
        return new TRError(FrameworkErrorCode.TRFrameworkErrorServerTimeout, extra);
    }

    /**
    * Factory method used to create an invalid response from a TRServer call remarking on network failure.
    *
    * @param response            The {@link ServerResponse} server response which may contain descriptive information regarding the error
    */
    public static TRError networkFailure(ServerResponse response) {
        ServerErrorCode errorCode = ServerErrorCode.TRServerErrorCodeNetworkFailure;
        HashMap<String, String> extra = new HashMap();
        extra.put("TRFrameworkUnderlyingError", errorCode.toString());
        extra.put("HTTPMethod", response.getRequest().getMethod());
        extra.put("URL", response.getRequest().getUrl());

        String barcodeStr = ResponseUtil.formatUrl(response);
        TRError error = new TRError(FrameworkErrorCode.TRFrameworkErrorSyncFailure, extra);
        // Takes the exception from the response itself. The framework code is
        // TRFrameworkErrorSyncFailure rather than Undefined.
        error.exception = response.getException();

        String exceptionMsg;
        if (error.exception != null) {
            exceptionMsg = error.exception.getMessage();
        } else {
            exceptionMsg = "";
        }

        String errorMsg = String.format(Locale.US, "Network failure\n\n%s\n\n%s %s\nTRFramework Error: %X\nTRServer Error: %X", exceptionMsg, response.getRequest().getMethod(), barcodeStr, FrameworkErrorCode.TRFrameworkErrorSyncFailure.getCode(), errorCode.getCode());
        error.message = errorMsg;
        return error;
    }

    /**
    * Factory method used to create invalid response from a TRServer call remarking on missing header field error.
    *
    * @param headerField         The name of the field that was omitted
    * @param response            The {@link ServerResponse} server response which may contain descriptive information regarding the error
    */
    public static TRError missingHeaderField(String headerField, ServerResponse response) {
        HashMap<String, String> extra = new HashMap();
        extra.put("MissingHeaderField", headerField);

        ServerErrorCode errorCode = ServerErrorCode.TRServerErrorCodeMissingHeaderField;
        TRError error = serverError(errorCode, response, extra);

        return error;
    }

    /**
    * Factory method used to create invalid response from a TRServer call remarking on missing body field error.
    *
    * @param bodyField           The name of the field that was omitted
    * @param response            The {@link ServerResponse} server response which may contain descriptive information regarding the error
    */
    public static TRError missingBodyField(String bodyField, ServerResponse response) {
        HashMap<String, String> extra = new HashMap();
        extra.put("MissingBodyField", bodyField);

        ServerErrorCode errorCode = ServerErrorCode.TRServerErrorCodeMissingBodyField;
        TRError error = serverError(errorCode, response, extra);

        return error;
    }

    /**
    * Factory method to create a {@link TRError} object from an error body returned by the server.
    *
    * @param response            The JSON body of the server response containing the error code and message
    * @param serverMessage       The {@link ServerResponse} server response which may contain descriptive information regarding the error
    * @param extra               Additional information for further context
    */
    public static TRError fromServerResponse(JSONObject response, ServerResponse serverMessage, HashMap<String, String> extra) {
        String errorCode = JsonUtil.getString(response, "ErrorCode");
        String errorMsg = JsonUtil.getString(response, "Message");
        String desc;
        TRError error;

        // Error strings are matched case-insensitively and before the HTTP status. A 401 whose
        // body says KeyDisabled therefore still becomes TRFrameworkErrorSerialNumberDisabled. A
        // missing ErrorCode cannot throw here, because the literal is the receiver of
        // equalsIgnoreCase.
        if ("KeyDisabled".equalsIgnoreCase(errorCode)) {
            // This outcome and the BadPin one below drop extra and the server message, leaving
            // only the default text and suggestion.
            return new TRError(FrameworkErrorCode.TRFrameworkErrorSerialNumberDisabled);
        } else if ("BadPin".equalsIgnoreCase(errorCode)) {
            return new TRError(FrameworkErrorCode.TRFrameworkErrorBadPin);
        } else if ("TransferNotAllowed".equalsIgnoreCase(errorCode)) {
            // The message starts with a newline and replaces the default one. Both the framework
            // and the server codes are printed in hex.
            desc = String.format(Locale.US, "\nServer Code: %s\nServer Msg: %s\nTRFramework Error: %X\nTRServer Error: %X", errorCode, errorMsg, FrameworkErrorCode.TRFrameworkErrorTransferNotAllowed.getCode(), ServerErrorCode.TRServerErrorCodeAppError.getCode());
            error = new TRError(FrameworkErrorCode.TRFrameworkErrorTransferNotAllowed, extra);
            error.message = desc;
            return error;
        } else if ("LicenseNotFound".equalsIgnoreCase(errorCode)) {
            desc = String.format(Locale.US, "\nServer Code: %s\nServer Msg: %s\nTRFramework Error: %X\nTRServer Error: %X", errorCode, errorMsg, FrameworkErrorCode.TRFrameworkErrorLicenseNotFound.getCode(), ServerErrorCode.TRServerErrorCodeAppError.getCode());
            error = new TRError(FrameworkErrorCode.TRFrameworkErrorLicenseNotFound, extra);
            error.message = desc;
            return error;
        } else if (serverMessage.getStatusCode() == 401) {
            return new TRError(FrameworkErrorCode.TRFrameworkErrorAuthorizationInvalidated);
        }
        // Any other body, including one with no ErrorCode, becomes a generic app error whose
        // framework code is TRFrameworkErrorUndefined.
        return serverError(ServerErrorCode.TRServerErrorCodeAppError, serverMessage, extra);
    }

    /**
    * Factory method used to generate a {@link TRError} object based on a given error/outcome of performing a TRKeyboxBroker operation.
    *
    * @param failure             The outcome from a certain remarked device operation.
    */
    public static TRError fromKeyboxError(TrackingEvent failure) {
        // A resultCode of 0 yields null, so callers must read null as "no error".
        if (failure.resultCode != 0) {
            // Only for result code 39465 (0x9A29), and only when the event carries its own
            // TRError, is that instance returned unchanged without the extras below. For other
            // codes failure.error is ignored.
            if (failure.resultCode == 39465 && failure.error != null) {
                return failure.error;
            }

            FrameworkErrorCode errorCode = toFrameworkErrorCode(failure.resultCode);

            HashMap<String, String> extra = new HashMap();
            // Stored as a decimal string, e.g. "36903" for 0x9027. The constructor hands it to
            // ByteUtils2.parseLong and, if that yields a value, shows it as hex in the default
            // message.
            extra.put("TRFrameworkUnderlyingError", String.valueOf(failure.resultCode));
            extra.put("TRFrameworkKeyboxSessionTimeKey", String.valueOf(failure.sessionTime));

            return new TRError(errorCode, extra);
        }

        return null;
    }

    /**
    * Factory method used to create an error as a result of an underlying exception and a framework error code.
    *
    * @param underlyingError     The underlying error code.
    */
    public static TRError createFromUnderlyingError(int underlyingError) {
        TRError error = null;

        // Zero yields null; any other value is mapped through toFrameworkErrorCode.
        if (underlyingError != 0) {
            FrameworkErrorCode errorCode = toFrameworkErrorCode(underlyingError);

            HashMap<String, String> extra = new HashMap();
            extra.put("TRFrameworkUnderlyingError", String.valueOf(underlyingError));
            error = new TRError(errorCode, extra);
        }

        return error;
    }

    public static TRError bluetoothError(Context context) {
        // BLE support is checked before the on/off state. The result is null only when BLE is
        // supported and switched on.
        if (!isBluetoothLeSupported(context)) {
            return new TRError(FrameworkErrorCode.TRFrameworkErrorBTLENotSupported);
        } else if (!isBluetoothEnabled(context)) {
            return new TRError(FrameworkErrorCode.TRFrameworkErrorBTLEOff);
        }
        return null;
    }

    /**
    * Helper method to determine if the bluetooth is enabled.
    *
    * @param context             The context
    */
    public static boolean isBluetoothEnabled(Context context) {
        boolean enabled = false;
        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE. A missing manager or adapter
        // counts as disabled.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                enabled = bluetoothAdapter.isEnabled();
            }
        }

        return enabled;
    }

    /**
    * Helper method to determine if the OS supports bluetooth low energy.
    *
    * @param appContext          The context
    */
    public static boolean isBluetoothLeSupported(Context appContext) {
        // This string is the value of PackageManager.FEATURE_BLUETOOTH_LE.
        return appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    public static TRError locationPermissionError(Context context, boolean needsLocationForBackgroundScan) {
        // Below API 23 nothing is checked and null is always returned.
        if (Build.VERSION.SDK_INT >= 23) {

            //If location services are disabled on Android 6.0 and greater, then we return this particular error
            if (!isLocationServicesEnabled(context)) {
                return new TRError(FrameworkErrorCode.TRFrameworkErrorLocationServicesDisabled);
            }

            // All three permissions are queried on every call. Background location only affects
            // the result on Q and later when needsLocationForBackgroundScan is true.
            boolean isFineLocationGranted = hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
            boolean isCourseLocaitonGranted = hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
            boolean isBackgroundLocationGranted = hasPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION");
            //Location Manifest.permission depend on OS version
            boolean hasMinimumLocationPermissions = false;
            String[] requiredLocationPermissions;
            String locationErrorSuggestion;

            //Taking into consideration if we are doing a background scan
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { //Android M thru Android 9.0
                // Either fine or coarse permission passes the check here, but only coarse is
                // listed in the extras as required.
                requiredLocationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
                hasMinimumLocationPermissions = isFineLocationGranted || isCourseLocaitonGranted;
                locationErrorSuggestion = "Calling app must have Manifest.permission.ACCESS_FINE_LOCATION or Manifest.permission.ACCESS_COARSE_LOCATION to scan for BLE on Android SDK M thru P (6.0 to 9.0)";
            } else { //Android Q or greater (Android 10 and above)
                // From Q on, coarse no longer suffices and fine is always required.
                requiredLocationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
                if (needsLocationForBackgroundScan) {
                    hasMinimumLocationPermissions = isFineLocationGranted && isBackgroundLocationGranted;
                    requiredLocationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};
                    locationErrorSuggestion = "Calling app must have Manifest.permission.ACCESS_FINE_LOCATION and Manifest.permission.ACCESS_BACKGROUND_LOCATION to scan for BLE in the background on Android SDK Q or greater (10.0 and above)";
                } else {
                    hasMinimumLocationPermissions = isFineLocationGranted;
                    locationErrorSuggestion = "Calling app must have Manifest.permission.ACCESS_FINE_LOCATION to scan for BLE on Android SDK Q or greater (10.0 and above)";
                }
            }

            if (!hasMinimumLocationPermissions) {
                TRError locationPermissionError = new TRError(FrameworkErrorCode.TRFrameworkErrorInsufficientLocationPermissions);
                // Replaces the default suggestion, which is "" for this code.
                locationPermissionError.suggestion = locationErrorSuggestion;

                HashMap<String, String> extra = new HashMap();
                extra.put("TRFrameworkRequiredLocationPermissionsKey", ByteUtils2.join(requiredLocationPermissions, ","));
                // extras is replaced wholesale; the constructor left it null. The value is
                // comma-joined, e.g.
                // "android.permission.ACCESS_FINE_LOCATION,android.permission.ACCESS_BACKGROUND_LOCATION".
                locationPermissionError.extras = extra;
                return locationPermissionError;
            }
        }

        // null means location services are on and the required permissions are held, or the OS is
        // below API 23.
        return null;
    }

    /**
    * Helper method to determine if location services on Device are enabled. See {@link Settings.Secure#LOCATION_MODE}
    *
    * @param context             The context
    * @return boolean true of location services are on
    */
    public static boolean isLocationServicesEnabled(Context context) {
        boolean isGooglePlayServiceEnabled = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // getInt without a default throws Settings.SettingNotFoundException when the
                // setting is absent. The catch below then returns false.
                isGooglePlayServiceEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } else { // LOCATION_MODE_OFF available after sdk 19 i.e Build.VERSION_CODES.KITKAT
                String providers = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // Before KitKat, a null or empty provider list means location is off.
                isGooglePlayServiceEnabled = !TextUtils.isEmpty(providers);
            }
        } catch (Exception e) {
            // Any failure is logged. Because the flag is still false when getInt or getString
            // throws, location then counts as disabled.
            AppLogger.logException(TRError.class, "isLocationServicesEnabled", e);
            return isGooglePlayServiceEnabled;
        }
        return isGooglePlayServiceEnabled;
    }

    /**
    * A utility method to check whether the app has been granted the given permission.
    *
    * @param context             The activity context
    * @param permission          Permission requested
    */
    public static boolean hasPermission(Context context, String permission) {
        // Only a result of exactly 0 counts as granted.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public static FrameworkErrorCode toFrameworkErrorCode(int dkError) {
        FrameworkErrorCode errorCode = FrameworkErrorCode.TRFrameworkErrorUndefined;

        // Each case label may appear only once. 0x90FF is listed explicitly, so it maps to a
        // communication failure instead of the range fallback below.
        switch (dkError) {
            case 0x9027:
            case 0x904B:
            case 0x9076:    errorCode = FrameworkErrorCode.TRFrameworkErrorTimeValidationFailed;
                            break;

            case 0x9028:
            case 0x9086:
            case 0x90FF:
            case 0x9A02:
            case 0x9A03:
            case 0x9A11:
            case 0x9A12:    errorCode = FrameworkErrorCode.TRFrameworkErrorDeviceCommunicationFailure;
                            break;

            case 0x904C:    errorCode = FrameworkErrorCode.TRFrameworkErrorOpenDeviceCardDataNotAccepted;
                            break;

            case 0x9041:
            case 0x9074:
            case 0x9075:    errorCode = FrameworkErrorCode.TRFrameworkErrorBrokerLockout;
                            break;

            case 0x9042:
            case 0x9043:
            case 0x9046:
            case 0x9A07:
            case 0x9A0B:
            case 0x9A30:    errorCode = FrameworkErrorCode.TRFrameworkErrorAuthorizationInvalidated;
                            break;

            case 0x907B:    errorCode = FrameworkErrorCode.TRFrameworkErrorPrivacyModeEnabled;
                            break;

            case 0x9080:
            case 0x90DC:
            case 0x90F0:
            case 0x90F1:
            case 0x90F2:
            case 0x90F3:
            case 0x90F4:
            case 0x90F5:
            case 0x90F6:
            case 0x90F7:
            case 0x90F8:    errorCode = FrameworkErrorCode.TRFrameworkErrorBrokerMaintenanceRequired;
                            break;

            case 0x9A17:    errorCode = FrameworkErrorCode.TRFrameworkErrorBTLEDisconnected;
                            break;

            case 0x9A21:
            case 0x9A2A:
            case 0x9A2C:
            case 0x9A2D:
            case 0x9A2E:
            case 0x9A2F:    errorCode = FrameworkErrorCode.TRFrameworkErrorDeviceConnectionFailure;
                            break;

            case 0x9A13:
            case 0x9A23:    errorCode = FrameworkErrorCode.TRFrameworkErrorDeviceCredentialsNotFound;
                            break;

            case 0x9AFE:    errorCode = FrameworkErrorCode.TRFrameworkErrorUserCancelled;
                            break;

            case 0x9071:
            case 0x9072:
            case 0x9073:    errorCode = FrameworkErrorCode.TRFrameworkErrorIncorrectPinCode;
                            break;

            case 0x9A25:    errorCode = FrameworkErrorCode.TRFrameworkErrorRemoteRtcUpdateDownloadFailed;
                            break;

            case 0x9A26:    errorCode = FrameworkErrorCode.TRFrameworkErrorDeviceCommandPending;
                            break;

            case 0x9A27:
            case 0x9A28:    errorCode = FrameworkErrorCode.TRFrameworkErrorDeviceActive;
                            break;

            default:
                // Unlisted codes from 0x9000 to 0x90FF become UndefinedDeviceFailure, e.g. 0x9050.
                // Anything else, such as an unlisted 0x9Axx code or 0, stays
                // TRFrameworkErrorUndefined.
                if (dkError >= 0x9000 && dkError <= 0x90FF) {
                    // Undefined broker error
                    errorCode = FrameworkErrorCode.TRFrameworkErrorUndefinedDeviceFailure;
                }
                break;
        }

        return errorCode;
    }

    /**
    * Helper method to get default error message. Used if a custom message does not exist.
    *
    * @return Error message, or an "Unknown-" message if no default message exists.
    */
    public static String getDefaultMessage(FrameworkErrorCode errorCode) {
        String defaultMessage = null;

        // Every branch sets a non-null string, so this never returns null. A null errorCode throws
        // NullPointerException at the switch.
        switch (errorCode) {
            case TRFrameworkErrorApiNotInitialized:                     defaultMessage = "An API method was used prior to initializing TRFramework with an authorization code."; break;
            case TRFrameworkErrorAlreadyAuthorized:                     defaultMessage = "Framework already authorized. You must remove authorizations to reset."; break;
            case TRFrameworkErrorSyncActive:                            defaultMessage = "A sync is already active."; break;
            case TRFrameworkErrorDeviceActive:                          defaultMessage = "A device operation is already active."; break;
            case TRFrameworkErrorOpenDeviceCardDataNotAccepted:         defaultMessage = "Card Data not accepted by lock."; break;
            case TRFrameworkErrorDeviceCommunicationFailure:            defaultMessage = "Device communication failure."; break;
            case TRFrameworkErrorSyncFailure:                           defaultMessage = "Sync failure."; break;
            case TRFrameworkErrorDeviceConnectionFailure:               defaultMessage = "Device connection failure."; break;
            case TRFrameworkErrorDeviceCredentialsNotFound:             defaultMessage = "Device credentials not found."; break;
            case TRFrameworkErrorDiscoveryCancelled:                    defaultMessage = "Discovery cancelled."; break;
            case TRFrameworkErrorBTLENotSupported:                      defaultMessage = "Bluetooth LE Not supported on this device."; break;
            case TRFrameworkErrorBTLEOff:                               defaultMessage = "Bluetooth is Off."; break;
            case TRFrameworkErrorBTLEDisconnected:                      defaultMessage = "BTLE Link Disconnected."; break;
            case TRFrameworkErrorTimeValidationFailed:                  defaultMessage = "Time validation failure."; break;
            case TRFrameworkErrorInvalidParam:                          defaultMessage = "Invalid Param."; break;
            case TRFrameworkErrorAuthorizationInvalidated:              defaultMessage = "Authorization Invalidated."; break;
            case TRFrameworkErrorScanningTooFrequently:                 defaultMessage = "Scanning Too Frequently"; break;
            case TRFrameworkErrorSerialNumberDisabled:                  defaultMessage = "LSN Disabled."; break;
            case TRFrameworkErrorInitFailureIncorrectPassword:          defaultMessage = "Incorrect database password."; break;
            case TRFrameworkErrorIncorrectPinCode:                      defaultMessage = "Incorrect pin code."; break;
            case TRFrameworkErrorPrivacyModeEnabled:                    defaultMessage = "Open denied by host lock."; break;
            case TRFrameworkErrorBrokerLockout:                         defaultMessage = "Broker Lockout."; break;
            case TRFrameworkErrorBrokerMaintenanceRequired:             defaultMessage = "Maintenance required."; break;
            case TRFrameworkErrorServerTimeout:                         defaultMessage = "Server call timed out."; break;
            case TRFrameworkErrorRemoteRtcUpdateDownloadFailed:         defaultMessage = "Remote RTC Download Failed."; break;
            case TRFrameworkErrorUndefinedDeviceFailure:                defaultMessage = "Undefined Device Error."; break;
            case TRFrameworkErrorHostCommandNotSupported:               defaultMessage = "Host command passthru not supported by broker."; break;
            case TRFrameworkErrorUserCancelled:                         defaultMessage = "Operation cancelled"; break;
            case TRFrameworkErrorDeviceCommandPending:                  defaultMessage = "Device Command Pending"; break;
            case TRFrameworkErrorUndefined:                             defaultMessage = "Undefined Error."; break;
            case TRFrameworkErrorBadPin:                                defaultMessage = "Bad Pin"; break;
            case TRFrameworkErrorLocationServicesDisabled:              defaultMessage = "Location Services Disabled"; break;
            case TRFrameworkErrorInsufficientLocationPermissions:       defaultMessage = "Insufficient Location Permissions"; break;
            case TRFrameworkErrorLicenseNotFound:                       defaultMessage = "License exhausted for the owner"; break;
            case TRFrameworkErrorTransferNotAllowed:                    defaultMessage = "Inventory transfers are not allowed"; break;

            // Codes without their own text get "Unknown-" plus the hex code, e.g. 171 gives
            // "Unknown-AB".
            default:                                                    defaultMessage = String.format(Locale.US, "Unknown-%X", errorCode.getCode()); break;
        }

        return defaultMessage;
    }

    /**
    * Helper method to get default error suggestion. Used if a custom suggestion does not exist.
    *
    * @return Error suggestion, or an empty string if no default suggestion exists.
    */
    public static String getDefaultSuggestion(FrameworkErrorCode errorCode) {
        String defaultSuggestion = "";

        // Codes not listed here get "", including TRFrameworkErrorUndefined,
        // TRFrameworkErrorSyncFailure, TRFrameworkErrorDeviceCommunicationFailure and
        // TRFrameworkErrorInsufficientLocationPermissions.
        switch (errorCode) {
            case TRFrameworkErrorApiNotInitialized:                     defaultSuggestion = "Call TRFramework setAuthorizationCode to initialize the framework."; break;
            case TRFrameworkErrorAlreadyAuthorized:                     defaultSuggestion = "Call TRFramework removeAuthorization to reset the framework."; break;
            case TRFrameworkErrorSyncActive:                            defaultSuggestion = "Wait for the current sync to finish."; break;
            case TRFrameworkErrorDeviceActive:                          defaultSuggestion = "Wait for the device action to finish."; break;
            case TRFrameworkErrorOpenDeviceCardDataNotAccepted:         defaultSuggestion = "Retry the operation or re-sync credentials."; break;
            case TRFrameworkErrorDeviceConnectionFailure:               defaultSuggestion = "Try the device operation again."; break;
            case TRFrameworkErrorDeviceCredentialsNotFound:             defaultSuggestion = "Re-sync credentials."; break;
            case TRFrameworkErrorBTLENotSupported:                      defaultSuggestion = "TRFramework will not work on this device."; break;
            case TRFrameworkErrorBTLEOff:                               defaultSuggestion = "Turn on Bluetooth and try again."; break;
            case TRFrameworkErrorBTLEDisconnected:                      defaultSuggestion = "Try the device operation again."; break;
            case TRFrameworkErrorTimeValidationFailed:                  defaultSuggestion = "Re-sync credentials and try again.  Then check broker time and/or credential access window."; break;
            case TRFrameworkErrorInvalidParam:                          defaultSuggestion = "Check parameters."; break;
            case TRFrameworkErrorAuthorizationInvalidated:              defaultSuggestion = "Call removeAuthorization, generate a new auth code, and then call setAuthorizationCode."; break;
            case TRFrameworkErrorScanningTooFrequently:                 defaultSuggestion = "Scan will continue automatically when OS allows."; break;
            case TRFrameworkErrorSerialNumberDisabled:                  defaultSuggestion = "LSN has been disabled.  Re-enable and retry the sync."; break;
            case TRFrameworkErrorInitFailureIncorrectPassword:          defaultSuggestion = "Check user pin code and try again.  If error persists, call [TRFramework resetSharedFramework] and re-authorize."; break;
            case TRFrameworkErrorIncorrectPinCode:                      defaultSuggestion = "Check user pin code and try again."; break;
            case TRFrameworkErrorPrivacyModeEnabled:                    defaultSuggestion = "Lock either has privacy mode enabled, or an out of shift payload was used."; break;
            case TRFrameworkErrorBrokerLockout:                         defaultSuggestion = "Wait 15 minutes and try again."; break;
            case TRFrameworkErrorBrokerMaintenanceRequired:             defaultSuggestion = "Check the lock with a DKT to further diagnose the problem."; break;
            case TRFrameworkErrorServerTimeout:                         defaultSuggestion = "Check sync timeout interval and/or network connection."; break;
            case TRFrameworkErrorRemoteRtcUpdateDownloadFailed:         defaultSuggestion = "Verify the server supports remote RTC update or check network connection."; break;
            case TRFrameworkErrorUndefinedDeviceFailure:                defaultSuggestion = "Try the operation again. If the problem persists, contact developer support."; break;
            case TRFrameworkErrorHostCommandNotSupported:               defaultSuggestion = "Check the firmware of the broker and upgrade if needed."; break;
            case TRFrameworkErrorDeviceCommandPending:                  defaultSuggestion = "Wait for the previous command to finish."; break;
            case TRFrameworkErrorBadPin:                                defaultSuggestion = "Pending Pin is invalid."; break;
            case TRFrameworkErrorLocationServicesDisabled:              defaultSuggestion = "Turn on location services."; break;

            default:                                                    defaultSuggestion = ""; break;
        }

        return defaultSuggestion;
    }

    /**
    * The provided server error code
    */
    public FrameworkErrorCode errorCode;

    /**
    * The associated message for explaining the error context
    */
    public String message;

    /**
    * The suggested action for resolving the error
    */
    public String suggestion;

    /**
    * Key/Value pairs associated with error for further context. Caution: if passing in underline exception, be mindful that <code>TRFrameworkUnderlyingError<code> not currently reserved for this context.
    */
    public HashMap<String, String> extras;

    /**
    * The associated exception object
    */
    public Exception exception;

    /*************************************************************************************************************************************************
    *                                                                                                                                                *
    *   HELPER METHODS                                                                                                                               *
    *                                                                                                                                                *
    *************************************************************************************************************************************************/

    public final Long getLongExtra(String key) {
        // Returns null when the key is absent, its value is null, or ByteUtils2 cannot parse it,
        // since null is the fallback passed in.
        return ByteUtils2.parseBoxedLong(getExtra(key), (Long) null);
    }

    public final String getExtra(String key) {
        // Returns null both for a missing key and for a key mapped to null.
        return this.extras != null && this.extras.containsKey(key) ? this.extras.get(key) : null;
    }

    public static boolean isSerialNumberDisabled(TRError error) {
        // Null-safe; a null error gives false.
        return error != null && error.getErrorCode() == FrameworkErrorCode.TRFrameworkErrorSerialNumberDisabled;
    }

    public static boolean isAuthorizationInvalidated(TRError TRError) {
        return TRError != null && TRError.getErrorCode() == FrameworkErrorCode.TRFrameworkErrorAuthorizationInvalidated;
    }

    public boolean isFirmwareSetNotFound() {
        // True only when the extras carry ErrorCode equal to FirmwareSetNotFound, as copied by
        // serverError from the caller's extra map.
        return ByteUtils2.isEqual("FirmwareSetNotFound", this.getExtra("ErrorCode"));
    }

    public static HashMap<String, String> fromBundle(Bundle input) {
        if (input != null) {
            Set<String> keys = input.keySet();
            // An empty Bundle yields null, not an empty map. Bundle.getString returns null for
            // non-String values, so such keys are kept with null values.
            if (keys.size() > 0) {
                HashMap<String, String> output = new HashMap();
                Iterator<String> keysIterator = keys.iterator();

                while (keysIterator.hasNext()) {
                    String item = keysIterator.next();
                    output.put(item, input.getString(item));
                }

                return output;
            }
        }

        return null;
    }

    public static Bundle toBundle(HashMap<String, String> input) {
        // Always returns a Bundle, which is empty when input is null.
        Bundle output = new Bundle();
        if (input != null) {
            Set<String> keys = input.keySet();
            Iterator<String> keysIterator = keys.iterator();

            while (keysIterator.hasNext()) {
                String item = keysIterator.next();
                output.putString(item, input.get(item));
            }
        }

        return output;
    }

    /*************************************************************************************************************************************************
    *                                                                                                                                                *
    *   OVERRIDE METHODS                                                                                                                             *
    *                                                                                                                                                *
    *************************************************************************************************************************************************/

    /**
    * Returns a formatted string containing the TRFrameworkError and/or kx error code.
    */
    @Override
    public String toString() {
        String errorString;
        try {
            // Produces e.g. "0xAB: Bad Pin". A null errorCode, as left by the no-argument
            // constructor, throws inside the try and falls back to Object.toString.
            errorString = String.format(Locale.US, "0x%X: %s", this.errorCode.getCode(), this.message != null ? this.message : "null");
        } catch (Exception var3) {
            errorString = super.toString();
        }

        return errorString;
    }

    /**
     * Android's Parcelable contract requires this public static field named CREATOR. newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<TRError> CREATOR = new Parcelable.Creator<TRError>() {
        @Override
        public TRError createFromParcel(Parcel source) {
            return new TRError(source);
        }

        @Override
        public TRError[] newArray(int size) {
            return new TRError[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Fields go out as the int code, then exception, message, suggestion and a Bundle of extras.
     * TRError(Parcel) reads them back in exactly this order, so any change here must be made there
     * too. A null errorCode throws here because getCode() is called on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errorCode.getCode());
        dest.writeSerializable(this.exception);
        dest.writeString(this.message);
        dest.writeString(this.suggestion);
        dest.writeBundle(toBundle(this.extras));
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The code travels as its int value
     * and comes back through FrameworkErrorCode.fromCode. Extras that were null or empty before
     * parceling come back as null, because toBundle writes an empty Bundle and fromBundle turns an
     * empty Bundle into null.
     */
    public TRError(Parcel source) {
        this.errorCode = FrameworkErrorCode.fromCode(source.readInt());
        this.exception = (Exception) source.readSerializable();
        this.message = source.readString();
        this.suggestion = source.readString();
        this.extras = fromBundle(source.readBundle(Bundle.class.getClassLoader()));
    }
}
