/*
 * Shows a door lock screen built from a Base64-encoded JSON payload in the launching Intent, and
 * runs a Bluetooth door-opening flow through one of three vendor managers chosen by the vendor
 * value. onCreate decodes the payload, fills in the image, message and room number, applies a
 * theme to the open button, and wires the vendor callbacks and the open-door click handler. Vendor
 * callbacks then move the button between opening (spinner), touch-to-open, find-my-door, retry and
 * opened states. Lifecycle methods register a Bluetooth state receiver while resumed, start
 * scanning and show permission, location and Bluetooth prompts on start, and stop scanning and
 * dismiss dialogs on pause or destroy. Door events are kept as JSON and sent when the network is
 * up, or else queued in default shared preferences.
 */
package com.zenlatia.lock;

import com.bumptech.glide.Glide;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;

import java.nio.charset.StandardCharsets;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DoorDialogFragment;
import unnamed.DoorEvent;
import unnamed.DoorLockHelper;
import unnamed.DoorCallback;
import timber.log.Timber;
import unnamed.OnityManager;
import unnamed.OnityStartCallback;
import unnamed.SaltoManager;
import unnamed.SaltoStartCallback;
import unnamed.AssaAbloyManager;
import unnamed.AssaAbloyCallback;
import unnamed.SecureStore;

public class LockActivity extends AppCompatActivity {

    public static final String TAG = LockActivity.class.getSimpleName();
    public final OnityManager onityManager = OnityManager.getInstance();
    public final SaltoManager saltoManager = SaltoManager.getInstance();
    public final AssaAbloyManager assaAbloyManager = AssaAbloyManager.getInstance();
    /**
     * The default "salto" is overwritten in onCreate by the "vendor" extra, and again by a
     * non-empty JSON "vendor". Every lifecycle method and callback compares this value with
     * equals.
     */
    public String vendor = "salto";
    public final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public ImageView openCheckIcon;
    public DoorDialogFragment bluetoothDialog;
    public DoorDialogFragment locationDialog;
    public DoorDialogFragment locationPermissionDialog;
    public ProgressBar progressBar;
    public MediaPlayer doorSoundPlayer;
    public TextView doorInfoText;
    public TextView openButtonText;
    public CardView openDoorCard;
    public TextView noDoorMessageView;
    /**
     * Built in onCreate. The Assa Abloy success callback puts it back on the card after an error
     * has swapped in findDoorClickListener.
     */
    public View.OnClickListener openDoorClickListener;
    /**
     * Taken from the JSON "room" field and attached to every DoorEvent built in this activity.
     */
    public String roomNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        AppUtils.applyOrientation(this);
        ImageView imageView = findViewById(R.id.lock_image);
        TextView messageView = findViewById(R.id.lock_text);
        TextView roomNumberView = findViewById(R.id.lock_room_number);
        ImageButton backButton = findViewById(R.id.buttonBack);
        openDoorCard = findViewById(R.id.btn_open_door);
        progressBar = findViewById(R.id.progress_bar_open_door);
        doorInfoText = findViewById(R.id.tv_door_info);
        openButtonText = findViewById(R.id.tv_open_door_btn_text);
        noDoorMessageView = findViewById(R.id.no_door_found_message);
        openCheckIcon = findViewById(R.id.iv_check_open_door);

        Intent mainIntent = getIntent();
        vendor = mainIntent.getStringExtra("vendor");
        String name = mainIntent.getStringExtra("jsonString");
        // A missing "jsonString" extra leads to the else branch at the end of onCreate, which
        // clicks the back button instead of building the screen.
        boolean isEncodedJsonString = name != null;
        boolean openDoorImmediately = mainIntent.getBooleanExtra("openDoorImmediately", false);
        boolean activityLaunchedFromPortal = mainIntent.getBooleanExtra("isActivityLaunchedFromPortal", false);

        if (activityLaunchedFromPortal) {
            backButton.setImageResource(R.drawable.ic_chevron_left);
        }

        // With no current site, no network, or a portal launch, the activity closes. Otherwise a
        // visit of the current site starts with its trimmed key and "current", and this activity
        // is not finished here.
        backButton.setOnClickListener(view -> {
            UserSite currentSite = User.siteCurrent;
            if (currentSite == null || !AppUtils.isNetworkConnected() || activityLaunchedFromPortal) {
                onBackPressed();
                finish();
            } else {
                MainApp.getUser().startVisit(currentSite.getKey().trim(), "current");
            }
        });

        if (isEncodedJsonString) {
            // The payload is Base64-decoded to UTF-8 text, and unescapeJava then turns escapes
            // back into plain characters before parsing. For example, the text {\"room\":\"12\"}
            // becomes {"room":"12"}.
            byte[] value = Base64.decode(name, Base64.DEFAULT);
            String jsonString = StringEscapeUtils.unescapeJava(new String(value, StandardCharsets.UTF_8));
            // The still-encoded extra is stored here, not the decoded JSON.
            sendEncodedJson(name);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Timber.tag(TAG).d("JSONOBJECT : %s", jsonObject);

                // Get unique key from door locker.
                String saltoKey = jsonObject.optString("value", "nokey");

                // Get door locker vendor
                String doorlockVendorValue = jsonObject.optString("vendor");
                // An absent or empty JSON vendor keeps the value from the Intent extra.
                if (!doorlockVendorValue.isEmpty()) {
                    vendor = doorlockVendorValue;
                }

                // Get room number
                roomNumber = jsonObject.getString("room");

                // Get message. This message is displayed over the lock image.
                String message = jsonObject.getString("message");

                // Get url of the lock image.
                String image = jsonObject.getString("image");

                // Display the image, message and room number.
                Glide.with(this).load(image).into(imageView);
                messageView.setText(message);
                roomNumberView.setText(roomNumber);

                // A "door" event is recorded each time the screen is built from a payload, whether
                // or not the network is up.
                DoorEvent.Builder builder = new DoorEvent.Builder();
                builder.setType("door");
                builder.setRoomNumber(roomNumber);
                builder.setMessage("LockActivity opened");
                recordEvent(builder.build());

                // Theme button color, text color and border radius
                JSONObject themeObject = jsonObject.getJSONObject("theme");
                String buttonBgColor = themeObject.getString("buttonBackgroundColor");
                String buttonRadius = themeObject.getString("buttonBorderRadius");
                String buttonTextColor = themeObject.getString("buttonTextColor");

                // Keeps digits and dots only, so a CSS-style "12px" becomes "12" and "8.5px"
                // becomes "8.5". A value with no digits leaves "", and Float.parseFloat
                // then throws NumberFormatException, and the theme is left unapplied.
                buttonRadius = buttonRadius.replaceAll("[^0-9.]", "");
                try {
                    // applyDimension turns the dp value into pixels with the display density. For
                    // example, "12" on a density of 2.0 gives 24 px.
                    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            Float.parseFloat(buttonRadius), getResources().getDisplayMetrics());

                    openButtonText.setTextColor(Color.parseColor(buttonTextColor));
                    openDoorCard.setCardBackgroundColor(Color.parseColor(buttonBgColor));
                    openDoorCard.setRadius(px);
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(buttonBgColor), PorterDuff.Mode.SRC_IN);
                } catch (IllegalArgumentException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // Vendor setup runs before the click listener exists, so a callback fired now
                // finds openDoorClickListener still null.
                setupDoorCallbacks();

                // showOpeningState hides the card and shows the spinner first. In the Salto branch
                // with "nokey", only an error is logged and the spinner stays shown. The Assa
                // Abloy branch only changes the text and makes no manager call.
                openDoorClickListener = view -> {
                    showOpeningState();
                    noDoorMessageView.setVisibility(View.GONE);
                    if (vendor.equals("salto")) {
                        // Launch open door process if salto key is valid
                        if (!saltoKey.equals("nokey")) {
                            doorInfoText.setText(R.string.label_doorlock_stick_phone);
                            saltoManager.setStartCallback(new SaltoStartCallback(LockActivity.this));
                            saltoManager.openDoor(LockActivity.this, saltoKey);
                        } else {
                            Timber.tag(TAG).e("Error no salto key in json object");
                        }
                    } else if (vendor.equals("onity")) {
                        doorInfoText.setText(R.string.label_doorlock_open_door);
                        onityManager.setStartCallback(new OnityStartCallback(LockActivity.this));
                        onityManager.openDoor();
                    } else if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY)) {
                        doorInfoText.setText(R.string.label_doorlock_stick_phone);
                    }
                };

                openDoorCard.setOnClickListener(openDoorClickListener);

                // Automatic opening applies only to Salto. performClick runs the listener
                // synchronously, so the opening starts before onCreate returns.
                if (openDoorImmediately && vendor.equals(SaltoManager.VENDOR_SALTO)) {
                    openDoorCard.performClick();
                }

            } catch (JSONException e) {
                // The parse failure is logged and reported, and the screen keeps whatever was set
                // before the failing key.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else {
            backButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Onity scanning and the Assa Abloy manager are torn down only for their own vendor.
        // Nothing is stopped here for Salto.
        if (vendor.equals("onity")) {
            onityManager.stopScanning();
        }
        if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY)) {
            assaAbloyManager.destroy();
        }
        dismissDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if registration failed in onResume. That exception is swallowed.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            // Do nothing
        }
        if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY)) {
            assaAbloyManager.stopScanning();
        }
        // Dialogs are dismissed on every pause, and onStart shows them again as long as their
        // condition still holds.
        dismissDialogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 99 is the request code passed by showLocationPermissionDialog.
            case 99:
                // An empty grantResults, as in an interrupted request, counts as a denial and
                // closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The user granted permission
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Set up the door lock after permission granted
                        setupDoorCallbacks();
                        if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY)) {
                            assaAbloyManager.startScanning();
                        }
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered in onResume and unregistered in onPause, so Bluetooth state changes are
            // handled only while the activity is in the foreground.
            registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without permission, Assa Abloy scanning instead starts from onRequestPermissionsResult
        // once fine location is granted.
        if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY) && hasLocationPermission()) {
            assaAbloyManager.startScanning();
        }
        // All three checks run on each start. Permission, location and Bluetooth dialogs can
        // therefore be shown at the same time, each replacing its field.
        showLocationPermissionDialog();
        showLocationDialog();
        showBluetoothDialog();
    }

    /**
     * Each dialog is dismissed only when its fragment exists, has a Dialog and is showing. This
     * skips fragments that were never shown or are already closed.
     */
    public final void dismissDialogs() {
        if (locationDialog != null && locationDialog.getDialog() != null && locationDialog.getDialog().isShowing()) {
            locationDialog.dismiss();
        }
        if (locationPermissionDialog != null && locationPermissionDialog.getDialog() != null && locationPermissionDialog.getDialog().isShowing()) {
            locationPermissionDialog.dismiss();
        }
        if (bluetoothDialog != null && bluetoothDialog.getDialog() != null && bluetoothDialog.getDialog().isShowing()) {
            bluetoothDialog.dismiss();
        }
    }

    /**
     * This is the opposite of showOpenButton: the card is hidden while the spinner and info text
     * are shown.
     */
    public final void showOpeningState() {
        openDoorCard.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        doorInfoText.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onCreate, after the location permission is granted, and each time Bluetooth
     * reaches STATE_ON, so vendor init and connect can run more than once. Each call passes new
     * callback objects to the manager.
     */
    public final void setupDoorCallbacks() {
        if (vendor.equals("onity")) {
            onityManager.init(getApplicationContext());
            onityManager.connect();
            onityManager.startScanning();
            onityManager.setDoorCallback(new DoorCallback() {
                @Override
                public void onSuccess() {
                    showTouchToOpen();
                }

                @Override
                public void onError(String error) {
                    noDoorMessageView.setVisibility(View.VISIBLE);
                    showOpenButton();
                    openButtonText.setText(R.string.label_doorlock_find_my_door);
                    openDoorCard.setOnClickListener(findDoorClickListener);
                }
            });
        } else if (vendor.equals(SaltoManager.VENDOR_SALTO)) {
            saltoManager.setDoorCallback(new DoorCallback() {
                @Override
                public void onSuccess() {
                    showTouchToOpen();
                }

                @Override
                public void onError(String error) {

                }
            });
            // The Salto door callback is set before scanning starts.
            saltoManager.startScanning();
        } else if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY)) {
            // The Assa Abloy logo layout is made visible only for that vendor.
            View assaAbloyLayout = findViewById(R.id.cl_assaabloy_logo);
            assaAbloyLayout.setVisibility(View.VISIBLE);

            assaAbloyManager.init(getApplicationContext());
            assaAbloyManager.connect(getApplicationContext());
            assaAbloyManager.setDoorCallback(new DoorCallback() {
                @Override
                public void onSuccess() {
                    showTouchToOpen();
                    // Success puts back openDoorClickListener, undoing the findDoorClickListener
                    // swap made by onError.
                    openDoorCard.setOnClickListener(openDoorClickListener);
                }

                @Override
                public void onError(String error) {
                    noDoorMessageView.setVisibility(View.VISIBLE);
                    showOpenButton();
                    openButtonText.setText(R.string.label_doorlock_find_my_door);
                    openDoorCard.setOnClickListener(findDoorClickListener);
                }
            });
            // This status callback is separate from the door callback and reports how an opening
            // ended. Success goes to onDoorOpened, ready updates the prompt, and error shows a
            // retry label and records a "doorfail" event carrying the error text.
            assaAbloyManager.setStatusCallback(new AssaAbloyCallback() {
                @Override
                public void onSuccess() {
                    LockActivity.this.onDoorOpened();
                }

                @Override
                public void onReady() {
                    doorInfoText.setText(R.string.label_doorlock_open_door);
                }

                @Override
                public void onError(String error) {
                    // The retry button keeps whichever click listener is currently set on the
                    // card.
                    showOpenButton();
                    openButtonText.setText(getString(R.string.label_offline_retry));
                    DoorEvent.Builder builder = new DoorEvent.Builder();
                    builder.setType("doorfail");
                    builder.setRoomNumber(roomNumber);
                    builder.setMessage(error);
                    recordEvent(builder.build());
                }
            });
        }
    }

    /**
     * Records a "dooropen" event and plays feedback. Five seconds (5000 ms) later it posts
     * showOpenButton on the main thread, which hides the check icon and brings the card back.
     */
    public final void onDoorOpened() {
        DoorEvent.Builder builder = new DoorEvent.Builder();
        builder.setType("dooropen");
        builder.setRoomNumber(roomNumber);
        recordEvent(builder.build());
        playOpenFeedback();
        new Handler(Looper.getMainLooper()).postDelayed(
                this::showOpenButton,
                5000
        );
    }

    public final void showOpenButton() {
        openCheckIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        doorInfoText.setVisibility(View.GONE);
        openDoorCard.setVisibility(View.VISIBLE);
    }

    /**
     * On API 26 and up a one-shot VibrationEffect is used, and older versions use vibrate(long).
     * Both run for 500 ms.
     */
    public final void playOpenFeedback() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
        doorSoundPlayer = MediaPlayer.create(this, R.raw.google_pay_sound);
        // The player releases itself when playback ends and clears the field, so each door opening
        // creates a new player.
        doorSoundPlayer.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.release();
            doorSoundPlayer = null;
        });
        doorSoundPlayer.start();
        // The UI then shows the check icon and "door is open" in place of the card and spinner.
        openDoorCard.setVisibility(View.GONE);
        doorInfoText.setVisibility(View.VISIBLE);
        doorInfoText.setText(R.string.label_doorlock_door_is_open);
        progressBar.setVisibility(View.GONE);
        openCheckIcon.setVisibility(View.VISIBLE);
    }

    // Errors
    public final void showBluetoothDialog() {
        // Checks if Bluetooth is enabled and prompts the user to turn it on if not.
        if (!bluetoothAdapter.isEnabled()) {
            // The positive action calls bluetoothAdapter.enable(). The STATE_TURNING_ON broadcast
            // then closes this dialog, and STATE_ON reruns setupDoorCallbacks. The negative action
            // closes the activity.
            bluetoothDialog = DoorDialogFragment.newInstance(getString(R.string.alert_doorlock_bluetooth_disabled_title),
                    getString(R.string.alert_doorlock_bluetooth_deactivate_message),
                    getString(android.R.string.no), "Activez",
                    new DoorDialogFragment.Listener() {
                        @Override
                        public void onPositive() {
                            bluetoothAdapter.enable();
                        }

                        @Override
                        public void onNegative() {
                            LockActivity.this.finish();
                        }
                    }
            );
            bluetoothDialog.show(getSupportFragmentManager(), "RoundedDialog");
        }
    }

    public final void showLocationDialog() {
        // Checks if location is enabled and prompts the user to enable it if not.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. Network-only location counts as disabled.
        boolean isLocationProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isLocationProviderEnabled) {
            locationDialog = DoorDialogFragment.newInstance(getString(R.string.alert_doorlock_location_disabled_title),
                    getString(R.string.alert_doorlock_location_disabled_message),
                    getString(android.R.string.no), "Activez",
                    new DoorDialogFragment.Listener() {
                        @Override
                        public void onPositive() {
                            // After the settings screen, onStart runs this check again, and the
                            // else branch closes a dialog from an earlier call once GPS is on.
                            LockActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }

                        @Override
                        public void onNegative() {
                            LockActivity.this.finish();
                        }
                    }
            );
            locationDialog.show(getSupportFragmentManager(), "");
        } else if (locationDialog != null && locationDialog.getDialog() != null && locationDialog.getDialog().isShowing()) {
            locationDialog.dismiss();
        }
    }

    public final void showLocationPermissionDialog() {
        // Checks if permission granted and prompts the user to grant the permission if not.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The negative label is null, so the dialog offers only "Ok". That button requests
            // fine location with code 99, which onRequestPermissionsResult handles.
            locationPermissionDialog = DoorDialogFragment.newInstance(getString(R.string.alert_doorlock_no_location_permission_title),
                    getString(R.string.alert_doorlock_no_location_permission_message),
                    null, "Ok",
                    new DoorDialogFragment.Listener() {
                        @Override
                        public void onPositive() {
                            ActivityCompat.requestPermissions(LockActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }
            );
            locationPermissionDialog.show(getSupportFragmentManager(), "RoundedDialog");
        }
    }

    /**
     * Clears the not-found message and restores the card with the "touch to open" label. The card
     * keeps whatever click listener is set.
     */
    public final void showTouchToOpen() {
        noDoorMessageView.setVisibility(View.GONE);
        showOpenButton();
        openButtonText.setText(getString(R.string.label_doorlock_touch_to_open));
    }

    /**
     * Nothing is sent here. The encoded payload is only written under "encodedJsonString" to a
     * SecureStore named "LockModule" keyed by the user secret, and it is skipped when the secret
     * is null.
     */
    public final void sendEncodedJson(String name) {
        String secret = User.getSecret();
        if (secret != null) {
            SecureStore secureStore = new SecureStore(getApplicationContext(), "LockModule", secret, true);
            secureStore.put("encodedJsonString", name);
        }
    }

    // Sends pending door events when online, otherwise stores them for later.
    public final void recordEvent(DoorEvent doorEvent) {
        // If the stored value fails to parse, the array stays empty and only the new event is
        // used.
        JSONArray events = new JSONArray();
        try {
            events = new JSONArray(PreferenceManager.getDefaultSharedPreferences(this).getString("doorlockEvents", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppUtils.isNetworkConnected()) {
            // When online, the stored events plus the new one go to DoorLockHelper.sendEvents, and
            // the stored preference is not changed here.
            events.put(doorEvent.toJson());
            DoorLockHelper.sendEvents(getApplicationContext(), events);
        } else {
            // When offline, the new event is appended and saved with apply, which writes in the
            // background. For example, a stored [a] becomes [a,b].
            events.put(doorEvent.toJson());
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putString("doorlockEvents", events.toString()).apply();
        }
    }

    /**
     * The adapter's current state is read with getState rather than the broadcast extra, and the
     * three checks are independent ifs. STATE_OFF shows the prompt, STATE_TURNING_ON closes it,
     * and STATE_ON reruns vendor setup.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    showBluetoothDialog();
                }

                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                    if (LockActivity.this.bluetoothDialog != null && LockActivity.this.bluetoothDialog.getDialog() != null && LockActivity.this.bluetoothDialog.getDialog().isShowing()) {
                        LockActivity.this.bluetoothDialog.dismiss();
                    }
                }

                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    setupDoorCallbacks();
                }
            }
        }
    };

    /**
     * Below API 29, either coarse or fine location is enough. On API 29 and up, the second check
     * also requires fine location, so coarse alone returns false.
     */
    public final boolean hasLocationPermission() {
        Context context = getApplicationContext();

        boolean hasBasicLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean hasBackgroundLocationPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasBackgroundLocationPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return hasBasicLocationPermission & hasBackgroundLocationPermission;
    }

    /**
     * Installed on the card only by the Onity and Assa Abloy error callbacks. Onity restarts
     * scanning and Assa Abloy calls openDoor, both after switching the card to the opening state.
     */
    public final View.OnClickListener findDoorClickListener = view -> {
        noDoorMessageView.setVisibility(View.GONE);
        showOpeningState();
        if (vendor.equals("onity")) {
            onityManager.startScanning();
        }
        if (vendor.equals(AssaAbloyManager.VENDOR_ASSA_ABLOY)) {
            assaAbloyManager.openDoor();
        }
    };
}
