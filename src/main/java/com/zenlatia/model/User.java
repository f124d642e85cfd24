/*
 * Keeps the app user's profile and device credentials, and runs the device's sign-up with the
 * backend. register either restores a stored id and secret or builds a fresh AES key and IV and
 * posts a device description. On success it saves the returned id and secret, then calls
 * registerDevice and registerFCM. registerDevice loads the server's key, IV and device id, then
 * may call userSites, which turns the site response into feature flags, current and on-site sites,
 * promotions, site lists, profile data, a device lock and constants, posting EventBus events for
 * the UI. Credentials, keys, site lists and membership values are static, so every User instance
 * shares them and they outlive MainApp.setUser. Each request uses RxJava on a new thread; only
 * userSites delivers its result on the Android main thread.
 */
package com.zenlatia.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.zenlatia.MainApp;
import com.zenlatia.layout.AccessFeatureItem;
import com.zenlatia.mtpa.R;
import com.squareup.picasso.Picasso;
import com.zenlatia.ui.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CarouselEvent;
import unnamed.DoorLockHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.GeoResultMapper;
import unnamed.IdMethod;
import unnamed.LocationException;
import unnamed.NetworkErrorEvent;
import unnamed.NetworkException;
import unnamed.SessionManager;
import unnamed.SiteListEvent;
import unnamed.UserUpdatedEvent;

/**
 * Java serialization writes only instance fields, so a serialized User carries profile and UI
 * state but none of the static credentials, keys or site lists.
 */
public class User implements Serializable {

    public static final long serialVersionUID = 0;

    /**
     * Static, so the instance getters and setters for membership values all share one copy;
     * clearUser resets token and url to empty but leaves the id unchanged.
     */
    public static String membershipId = "";
    public static String membershipToken ="";
    public static String membershipUrl ="";

    public String name;
    public String avatar;
    public String email;
    public String firstname;
    public String lastname;
    public String loginname;
    public String phone;
    public String lang;
    public String roomnumber;

    /**
     * updateDevice sends this under the "facebook" key whenever it is non-null; setAccessToken
     * stores it together with its expiry.
     */
    public String access_token;
    /**
     * Stops register from starting a second server sign-up while one is in flight; the error and
     * success callbacks reset it. It is per instance, so the User built in clearUser starts at
     * false.
     */
    public boolean isRegistering = false;
    /**
     * Set by register, either at once when a stored id is found or in the success callback after
     * the server sign-up.
     */
    public boolean registered = false;
    /**
     * Set only in registerDevice's non-carousel branch, when this is the first use or auto_login
     * is "false".
     */
    public boolean registeredDevice = false;
    public Long access_expires;
    public String version = "";
    public UserVisit visit;
    /**
     * One-way flag: setFirstUse clears it when a stored id is found or a visit or account starts.
     * registerDevice reads it to choose between the carousel and loading sites.
     */
    public boolean firstUse = true;
    public boolean hasLoggedOut = false;
    public String lostPasswordUrl = "";
    /**
     * Filled by userSites from the "passwordSites" map of the "login" block, turned into a Gson
     * tree; a missing or null value keeps the earlier object.
     */
    public JsonObject passwordSites;
    /**
     * Replaced on each userSites response; set to null when the "current" or "onsite" key is
     * absent or its value is not a map.
     */
    public static UserSite siteCurrent;
    public static UserSite siteOnSite;

    /**
     * Written by every User constructor, so building any User, including the one clearUser
     * installs, sets it again.
     */
    public static String appId;
    /**
     * id and secret are the device credentials getAuth sends; register fills them from storage or
     * from the server reply.
     */
    public static String secret;
    public static String id;
    /**
     * Push token; registerFCM sets it to an empty string when fetching a token fails, so later
     * calls take its resend branch.
     */
    public static String fcmId;
    /**
     * Set from the "id" string in the registerDevice reply, parsed as an int.
     */
    public static int deviceId;

    public static HashMap<String, IdMethod> idMethods = new HashMap<>();

    /**
     * register generates these locally and sends them hex-encoded; registerDevice then replaces
     * them with the server's hex values.
     */
    public static byte[] rawKey, iv;
    /**
     * AES key spec built from rawKey, both in register and in registerDevice when the server key
     * is non-empty.
     */
    public static SecretKeySpec skeySpec;

    /**
     * Built once by getAuth and then reused; a new registration or a logout resets it to null. setId
     * or setSecret alone do not change an auth object that already exists.
     */
    public static JSONObject auth;
    /**
     * Set by userSites from the "device_lock" block; getDeviceLock returns it.
     */
    public DeviceLock deviceLock;
    /**
     * Deserialized by Gson from the "constants" block; a failed conversion keeps the earlier
     * value.
     */
    public BOConstants boConstants;

    public boolean fbVisibility = false;

    /**
     * userSites fills the bg lists while parsing, then replaces these two with new copies, so code
     * holding an old sitesList reference keeps its snapshot instead of seeing it cleared
     * mid-parse.
     */
    public static List<UserSite> sitesList = new ArrayList<>();
    public static List<UserSite> sitesVisited = new ArrayList<>();

    public static List<UserSite> bgSitesList = new ArrayList<>();
    public static List<UserSite> bgSitesVisited = new ArrayList<>();

    /**
     * Raw map taken from "search_tree"; it is null when the key is absent.
     */
    public static Map<String, Object> searchTree;

    /**
     * Static; userSites replaces it only when the current site carries a non-empty "pass".
     */
    public static String mUserPass;

    /**
     * Keyed by feature names such as "loginKey" or "poststay". userSites only changes entries that
     * are already present and never adds any.
     */
    public HashMap<String, AccessFeatureItem> accessFeatures = new HashMap<>();

    /**
     * Cleared and refilled on each userSites response.
     */
    public List<HomePromotion> homePromotions = new ArrayList<>();

    /**
     * Used to turn Gson LinkedTreeMap values into a JsonObject and then into typed objects.
     */
    public final Gson gson = new Gson();
    
    /**
     * The choice is made by AppUtils.getTablet and written to the static appId, which getAuth
     * includes in every auth object.
     */
    public User() {
        appId = AppUtils.getTablet() ? "YOUR_TABLET_APP_ID" : "YOUR_PHONE_APP_ID";
    }

    public String getAccessToken() {
        return access_token;
    }
    public static String getAppId() {
        return appId;
    }
    public String getAvatar() {
        return avatar;
    }
    public BOConstants getBoConstants() {
        return boConstants;
    }
    /**
     * If id is still null, nothing is cached and null is returned, so the next call tries again;
     * userSites treats null as not yet registered. If a put throws, auth stays set to the partly
     * filled object.
     */
    public static JSONObject getAuth() {
        if (auth == null) {
            try {
                if (getId() != null) {
                    auth = new JSONObject();
                    auth.put("id", getId());
                    auth.put("secret", getSecret());
                    auth.put("appid", getAppId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return auth;
    }
    public Long getAccessExpires() {
        return access_expires;
    }
    public int getDeviceId() {
        return deviceId;
    }
    public String getEmail() {
        return email;
    }
    public DeviceLock getDeviceLock() {
        return deviceLock;
    }
    public boolean getFbVisibility() {
        return fbVisibility;
    }
    public static String getFcmId() {
        return fcmId;
    }
    public static String getId() {
        return id;
    }
    /**
     * Returns the shared static array itself, not a copy, so writes through it change the key
     * material every instance sees.
     */
    public byte[] getIv() {
        return iv;
    }
    public String getFirstName() {
        return firstname;
    }
    public String getLoginName() {
        return loginname;
    }
    public String getLastName() {
        return lastname;
    }
    public String getLang() {
        return lang;
    }
    public String getLostPasswordUrl() {
        return lostPasswordUrl;
    }
    public String getMembershipId() {
        return membershipId;
    }
    public String getMembershipToken() {
        return membershipToken;
    }
    public String getMembershipUrl() {
        return membershipUrl;
    }
    public String getRoomNumber() {
        return roomnumber;
    }
    public String getName() {
        return name;
    }
    public JsonObject getPasswordSites() {
        return passwordSites;
    }
    public String getPhone() {
        return phone;
    }
    public byte[] getRawKey() {
        return rawKey;
    }
    public static String getSecret() {
        return secret;
    }
    public SecretKeySpec getSecretKey() {
        return skeySpec;
    }
    public String getVersion() { return version; }
    public UserVisit getVisit() {
        return visit;
    }

    public void setAccessToken(String token, Long access_expires) {
        this.access_token = token;
        this.access_expires = access_expires;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    /**
     * Instance method that writes the static deviceId, so every User instance sees the change.
     */
    public void setDeviceId(int deviceId) {
        User.deviceId = deviceId;
    }
    public void setDeviceLock(DeviceLock deviceLock) {this.deviceLock = deviceLock;}
    public void setEmail(String email) {
        this.email = email;
    }
    public void setFbVisibility(boolean fbVisibility) {this.fbVisibility = fbVisibility; }
    /**
     * Static setter that also posts a device update through MainApp.getUser(), so MainApp must
     * already hold a user. The empty string written on a token failure is posted as the c2dmid
     * too.
     */
    public static void setFcmId(String fcmId) {
        User.fcmId = fcmId;
        MainApp.getUser().updateDevice();
    } // trigger updating device
    /**
     * Writes the static id only; an auth object that is already cached is not rebuilt.
     */
    public void setId(String id) {
        User.id = id;
    }
    public void setIv(byte[] iv) {
        User.iv = iv;
    }
    public void setFirstName(String name) {
        this.firstname = name;
    }
    public void setLastName(String name) {
        this.lastname = name;
    }
    public void setLoginName(String name) {
        this.loginname = name;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setLostPasswordUrl(String url) {
        this.lostPasswordUrl = url;
    }
    public void setMembershipId(String id) {
        membershipId = id;
    }
    public void setMembershipToken(String token) {
        membershipToken = token;
    }
    public void setMembershipUrl(String url) {
        membershipUrl = url;
    }
    public void setRoomNumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setRawKey(byte[] key) {
        rawKey = key;
    }
    public void setSecret(String secret) { User.secret = secret; }
    public void setSecretKey(SecretKeySpec key) {
        skeySpec = key;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setVisit(UserVisit visit) {
        this.visit = visit;
    }

    /**
     * Only ever clears the flag; no code here sets it back to true.
     */
    public void setFirstUse() {
        firstUse = false;
    }

    public Boolean isFirstUse() {
        return firstUse;
    }

    public Boolean isRegistered() {
        return registered;
    }

    /**
     * A stored id that is null, empty or "0" counts as missing and leads to a new server sign-up.
     * Any other value restores id and secret from internal storage, marks first use done and calls
     * registerDevice on MainApp's user, without a new request. The stored path writes through
     * MainApp.getUser() but sets registered on this instance, so it relies on this being the
     * installed user.
     */
    public void register(final Context context, int screenWidth, int screenHeight) {

        String id;

        id = AppUtils.readInternalStoragePrivate("id");

        if (id != null && !id.equals("") && !id.equals("0")) {
            MainApp.getUser().setFirstUse();
            MainApp.getUser().setId(id);
            MainApp.getUser().setSecret(AppUtils.readInternalStoragePrivate("secret"));
            MainApp.getUser().registerDevice(context);
            registered = true;
        } else {
            try {
                AppUtils.assertNetworkConnected();
                // Only the length of the PBKDF2 hash of the model name is used, to size the key;
                // its bytes are then filled by SecureRandom.
                byte[] key = new byte[AppUtils.pbkdf2Hash(android.os.Build.MODEL).length];
                new SecureRandom().nextBytes(key);
                setRawKey(key);
                setSecretKey(new SecretKeySpec(getRawKey(), "AES"));
                setIv(AppUtils.generateSalt());

                // The locally made rawKey and IV travel hex-encoded with screen size, OS level,
                // locale and build values, so the server gets the same key material.
                JSONObject jDevice = new JSONObject();
                jDevice.put("appid", MainApp.getContext().getString(R.string.app_id))
                        .put("systemName", MainApp.getContext().getString(R.string.systemName))
                        .put("systemVersion", android.os.Build.VERSION.SDK_INT)
                        .put("screenWidth", screenWidth)
                        .put("screenHeight", screenHeight)
                        .put("app", MainApp.getContext().getString(R.string.app_code))
                        .put("model", android.os.Build.MODEL)
                        .put("locale", Locale.getDefault().getLanguage())
                        .put("iv", AppUtils.bytesToHex(getIv()))
                        .put("rawKey", AppUtils.bytesToHex(getRawKey()))
                        .put("build", MainApp.getContext().getString(R.string.build_version));

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jDevice.toString());

                // Key and IV are already regenerated and stored before this check, so a call made
                // while a sign-up is in flight still replaces them but sends no request.
                if (!isRegistering) {
                    isRegistering = true;
                    // With observeOn(newThread) both callbacks run off the main thread, which the
                    // blocking token fetch in registerFCM needs.
                    MainApp.api
                            .register(body)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(Schedulers.newThread())
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) throws Exception {
                                    final String txt = "Error: " + error.getMessage();
                                    error.printStackTrace();
                                    // Clears the flag so a later register can retry; the error
                                    // consumer below clears it as well.
                                    isRegistering = false;
                                }
                            })
                            .subscribe(new Consumer<Device>(){
                                @Override
                                public void accept(Device device) {
                                    // Id and secret go through MainApp.getUser(); auth is then
                                    // dropped so the next getAuth builds a new object with the new
                                    // credentials before registerDevice and registerFCM send it.
                                    MainApp.getUser().setId(device.getId());
                                    MainApp.getUser().setSecret(device.getSecret());
                                    auth = null;
                                    registered = true;
                                    registerDevice(context);
                                    registerFCM();
                                    // Saving id and secret lets the next launch take the stored-id
                                    // path in register instead of signing up again.
                                    AppUtils.writeInternalFile("id", device.getId());
                                    AppUtils.writeInternalFile("secret", device.getSecret());
                                    isRegistering = false;
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) {
                                    isRegistering = false;
                                }
                            });
                }

            } catch (NetworkException e) {
                // assertNetworkConnected failed before any request was made, so isRegistering is
                // still false; listeners get a NetworkErrorEvent.
                EventBus.getDefault().post(new NetworkErrorEvent());
            } catch (JSONException e) {
                // A JSONException while building jDevice ends this call with no request and no
                // event.
                final String errorMessage = "JSON Excpetion : " + e.getLocalizedMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * synchronized covers only building and subscribing to the request; the reply is handled later
     * on another thread. The reply must carry "rawKey", "iv", "id" and "anonymous". RxJava passes
     * an exception thrown in the reply handler to the empty error consumer, so the rest of the
     * handler is skipped silently.
     */
    public synchronized void registerDevice(final Context context) {

        JSONObject jDevice = new JSONObject();

        try {
            // If getAuth returns null, org.json drops the key and the posted body is an empty
            // object.
            jDevice.put("auth", MainApp.getUser().getAuth());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jDevice.toString());

            MainApp.api
                    .registerDevice(body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            error.printStackTrace();
                        }
                    })
                    .subscribe(new Consumer<Map<String, Object>>(){
                        @Override
                        public void accept(Map<String, Object> deviceInfo) throws Exception {

                            // The server's hex key and IV replace the ones register made; "id"
                            // must be a numeric string or parseInt throws.
                            setRawKey(AppUtils.hexToBytes(((String) deviceInfo.get("rawKey")).toCharArray()));
                            setIv(AppUtils.hexToBytes(((String) deviceInfo.get("iv")).toCharArray()));
                            setDeviceId(Integer.parseInt((String) deviceInfo.get("id")));

                            // An empty key array would make SecretKeySpec throw, so in that case
                            // the earlier key spec is kept.
                            if (getRawKey().length > 0) {
                                setSecretKey(new SecretKeySpec(getRawKey(), "AES"));
                            }

                            // For a named user the username from the reply becomes the display
                            // name, and listeners are told the user changed.
                            if (!(Boolean) deviceInfo.get("anonymous")) {
                                MainApp.getUser().setName((String) deviceInfo.get("username"));
                                EventBus.getDefault().post(new UserUpdatedEvent());
                            }

                            // The carousel branch needs all of these: first use, a live
                            // MainActivity and the display_carrousel resource set to "true". Sites
                            // still load here unless app_code matches the excluded value.
                            if (isFirstUse() && MainActivity.activity != null && MainApp.getContext().getString(R.string.display_carrousel).equals("true")) {
                                EventBus.getDefault().post(new CarouselEvent());
                                if (!MainApp.getContext().getString(R.string.app_code).equals("examplecatering")) {
                                    userSites(context, false);
                                }
                            } else {
                                try {
                                    // A returning user with auto_login "true" skips this block, so
                                    // registerDevice does not load sites for them. A first-use
                                    // device with no live activity still loads sites here.
                                    if (isFirstUse() || MainApp.getContext().getString(R.string.auto_login).equals("false")) {
                                        registeredDevice = true;
                                        registeredDevice = true;
                                        if (!MainApp.getContext().getString(R.string.app_code).equals("examplecatering")) {
                                            userSites(context, false);
                                        }
                                    }
                                } catch (LocationException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getToken blocks on the network, so this must run off the main thread, as it does from
     * register's success callback. On IOException the id becomes an empty string, which sends
     * later calls to the else branch.
     */
    public synchronized void registerFCM() {
        if (User.getFcmId() == null) {
            try {
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                String fcmToken=instanceId.getToken("YOUR_FCM_SENDER_ID", "FCM");
                User.setFcmId(fcmToken);
                instanceId.getId();
                updateDevice();
                String msg = "ok" + fcmToken;
            } catch (IOException ex) {
                ex.printStackTrace();
                User.setFcmId("");
            }
        } else {
            // A push id that came before the device was registered went out without auth: it
            // is sent again under the new device.
            String msg = "ok" + User.getFcmId();
            updateDevice();
        }
    }


    /**
     * Replaces any current visit; the static UserVisit.createAccount does the work, with an empty
     * string as its fourth argument.
     */
    public void createAccount(String FirstName, String LastName, String Phone) {
        visit = new UserVisit();
        UserVisit.createAccount(FirstName, LastName, Phone, "");
        setFirstUse();
    }
    /**
     * Each startVisit overload replaces visit with a new UserVisit, calls the matching static
     * UserVisit.siteLogin variant and marks first use done; userSites uses this one with tokenFrom
     * "current".
     */
    public void startVisit(String siteKey, String tokenFrom) {
        visit = new UserVisit();
        UserVisit.siteLogin(siteKey, tokenFrom, null);
        setFirstUse();
    }
    /**
     * Booking-driven login with an empty site key and tokenFrom "current"; the other siteLogin
     * arguments are null.
     */
    public void startVisit(JSONObject jBooking) {
        visit = new UserVisit();
        UserVisit.siteLogin("", "current", null, null, null, jBooking);
        setFirstUse();
    }
    public void startVisit(String siteKey, String tokenFrom, JSONObject jBooking) {
        visit = new UserVisit();
        UserVisit.siteLogin(siteKey, tokenFrom, jBooking);
        setFirstUse();
    }
    public void startVisit(String siteKey, String tokenFrom, String prize) {
        visit = new UserVisit();
        UserVisit.siteLogin(siteKey, tokenFrom, null, prize);
        setFirstUse();
    }
    /**
     * The parameter order differs from siteLogin's: loginName goes last there and tokenFrom
     * second.
     */
    public void startVisit(String siteKey, String loginName, String prize, String tokenFrom) {
        visit = new UserVisit();
        UserVisit.siteLogin(siteKey, tokenFrom, null, prize, loginName);
        setFirstUse();
    }
    /**
     * Requires a visit in progress, since visit is dereferenced without a null check. The
     * expiration timer is cancelled before the activity finishes, and then the visit is dropped.
     */
    public void endVisit(Activity activity) {
        getVisit();
        visit.cancelExpirationTimer();

        activity.finish();

        visit = null;
    }

    public static void setUserPass(String userPass) {
        mUserPass = userPass;
    }

    public String getUserPass() {
        return mUserPass;
    }

    /**
     * Asks for confirmation, then posts auth to the server. The local reset runs only after the
     * server call succeeds; on error nothing local changes and the stack trace is printed.
     */
    public void clearUser(final Activity activity) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
        alert.setTitle(R.string.logout_title);
        alert.setMessage(R.string.logout_text);
        alert.setPositiveButton(R.string.logout_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject jUser = new JSONObject();
                try {
                    jUser.put("auth", MainApp.getUser().getAuth());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jUser.toString());

                    MainApp.api
                        .clearUser(body)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() {

                                // Runs on the RxJava new thread and passes the largest screen
                                // dimension as width and the smallest as height.
                                clearUser(activity, AppUtils.getMaxScreenSize(activity), AppUtils.getMinScreenSize(activity));

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                error.printStackTrace();
                            }
                        });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A null listener means Cancel only closes the dialog.
        alert.setNegativeButton(R.string.logout_cancel, null);
        alert.create().show();
    }

    /**
     * Wipes local session state and starts a new device sign-up. Deleting the "id" file makes
     * register take its new-device path instead of restoring the old id.
     */
    public void clearUser(final Context context, int screenWidth, int screenHeight) {
        AppUtils.clearSessionData(context);

        // Only for the app_code value shown is the persistent login cleared as well.
        if (MainApp.getContext().getString(R.string.app_code).equals("examplehotels")) {
            SessionManager.getInstance().clearPersistentLogin(context);
        }

        AppUtils.deleteInternalFile("id");
        AppUtils.deleteInternalFile("key");
        AppUtils.deleteOldPdfs();
        AppUtils.clearCookies();

        // The new User must be installed before register. register and its callbacks reach the
        // user through MainApp.getUser(), and the new instance starts with isRegistering false.
        // The forgotten device's id, secret and auth go with it.
        id = secret = null;
        auth = null;
        MainApp.setUser(new User());
        // Membership token and url are static, so resetting them after setUser clears them for the
        // new user too; membershipId is kept.
        membershipToken = "";

        membershipUrl = "";
        MainApp.getUser().register(context, screenWidth, screenHeight);
    }

    /**
     * Same as the three-argument form, with fromBackground false.
     */
    public void userSites(final Context context, final Boolean veryfyAllArrivedOnSite) throws LocationException {
        userSites(context, veryfyAllArrivedOnSite, false);
    }

    /**
     * Throws LocationException when getAuth is still null, meaning the device is not registered
     * yet. With no network it posts NetworkErrorEvent and sends nothing. The reply is handled on
     * the main thread, so its events and feature changes reach the UI thread.
     */
    public void userSites(final Context context, final Boolean veryfyAllArrivedOnSite, final Boolean fromBackground) throws LocationException {

        JSONObject jSites = new JSONObject();

        try {
            if (MainApp.getUser().getAuth() == null) {
                throw new LocationException();
            }

            AppUtils.assertNetworkConnected();

            jSites.put("auth", MainApp.getUser().getAuth());

            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jSites.toString());

            MainApp.api
                    .userSites(body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            final String txt = "Error: " + error.getMessage();
                            error.printStackTrace();
                        }
                    })
                    .subscribe(new Consumer<Map<String, Object>>() {
                        @Override
                        public void accept(Map<String, Object> result) {

                            // The reply must contain "login": the containsKey calls below
                            // dereference it, and an exception here is passed to the empty error
                            // consumer, which skips all later parsing.
                            LinkedTreeMap loginSiteResults = (LinkedTreeMap) result.get("login");
                            // check for access parameters
                            if (accessFeatures.get("loginKey") != null) {
                                // Features whose visibility is "always" keep their active state;
                                // any other visibility follows the server flag. For example,
                                // visibility "auto" with login.key false makes loginKey inactive.
                                if (!accessFeatures.get("loginKey").getVisible().equals("always")) {
                                    accessFeatures.get("loginKey").setActive((Boolean) loginSiteResults.get("key"));
                                }
                            }

                            if (accessFeatures.get("loginPassword") != null) {
                                if (!accessFeatures.get("loginPassword").getVisible().equals("always")) {
                                    accessFeatures.get("loginPassword").setActive((Boolean) loginSiteResults.get("password"));
                                }
                            }

                            // check for lost password url and password sites
                            if (loginSiteResults.containsKey("lost_password_url")) {
                                // A null url leaves the earlier lost-password url in place.
                                if (loginSiteResults.get("lost_password_url") != null) {
                                    MainApp.getUser().setLostPasswordUrl((String) loginSiteResults.get("lost_password_url"));
                                }
                            }

                            if (loginSiteResults.containsKey("passwordSites")) {
                                if (loginSiteResults.get("passwordSites") != null) {
                                    LinkedTreeMap testsites = (LinkedTreeMap) loginSiteResults.get("passwordSites");
                                    JsonObject jsonObject = gson.toJsonTree(testsites).getAsJsonObject();
                                    passwordSites = jsonObject;
                                }
                            }

                            // For this feature the url is copied even when it is null or absent,
                            // so it can overwrite one set above with null.
                            if (accessFeatures.get("loginPasswordParlement") != null) {
                                MainApp.getUser().setLostPasswordUrl((String) loginSiteResults.get("lost_password_url"));
                            }


                            if (accessFeatures.get("searchGeo") != null) {
                                accessFeatures.get("searchGeo").setActive((Boolean) loginSiteResults.get("search_geo"));
                            }
                            if (accessFeatures.get("searchText") != null) {
                                accessFeatures.get("searchText").setActive((Boolean) loginSiteResults.get("search_text"));
                            }
                            // check if there is a search tree
                            try {
                                // A missing key yields null, which the cast accepts, so the
                                // searchTree feature is still marked active; only a value that is
                                // not a Map reaches the catch.
                                searchTree = (Map<String, Object>) loginSiteResults.get("search_tree");
                                if (accessFeatures.get("searchTree") != null) {
                                    accessFeatures.get("searchTree").setActive(true);
                                }
                            } catch (ClassCastException e) {
                                if (accessFeatures.get("searchTree") != null) {
                                    accessFeatures.get("searchTree").setActive(false);
                                }
                            }

                            // One mapper converts every site in this reply, using the shared
                            // MainApp.mapperConfig.
                            GeoResultMapper mGeoResultMapper = new GeoResultMapper();
                            LinkedTreeMap resultMap;
                            try {
                                resultMap = (LinkedTreeMap) result.get("current");
                                if (resultMap != null) {
                                    // The pass is read before the site is mapped; only a non-empty
                                    // value replaces the stored user pass.
                                    String pass = (String) resultMap.get("pass");
                                    siteCurrent = mGeoResultMapper.toUserSite(resultMap, MainApp.mapperConfig);

                                    if (pass != null && pass.length() > 0) {
                                        setUserPass(pass);
                                    }

                                    // Set the door lock door of the current site.
                                    DoorLockHelper.setCurrentDoor(context, (String) resultMap.get("doorlock_door"));

                                    // When the caller asks, a visit starts at once at the current
                                    // site, with tokenFrom "current".
                                    if (veryfyAllArrivedOnSite) {
                                        MainApp.getUser().startVisit(siteCurrent.getKey(), "current");
                                    }

                                } else {
                                    siteCurrent = null;
                                }

                            } catch (ClassCastException e) {
                                // A "current" value that is not a map is treated the same as
                                // having no current site.
                                siteCurrent = null;
                            }

                            try {
                                resultMap = (LinkedTreeMap) result.get("onsite");
                                if (resultMap != null) {
                                    siteOnSite = mGeoResultMapper.toUserSite(resultMap, MainApp.mapperConfig);
                                } else {
                                    siteOnSite = null;
                                }
                            } catch (ClassCastException e) {
                                siteOnSite = null;
                            }

                            // Clearing first means a list that fails midway keeps the promotions
                            // parsed so far. Each "id" must be a numeric string; a
                            // NumberFormatException is not caught here and ends the handler.
                            homePromotions.clear();
                            try {
                                ArrayList<LinkedTreeMap> promotions = (ArrayList) result.get("promotions");
                                if (promotions != null) {
                                    for (int i = 0; i < promotions.size(); i++) {
                                        LinkedTreeMap promotionTreeMap = promotions.get(i);
                                        HomePromotion promotion = new HomePromotion(Integer.valueOf((String) promotionTreeMap.get("id")), (String) promotionTreeMap.get("image"), (String) promotionTreeMap.get("link"));
                                        homePromotions.add(promotion);
                                    }
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            // Both bg lists start empty for each reply and are copied into the
                            // public lists after parsing.
                            bgSitesVisited.clear();
                            bgSitesList.clear();

                            try {
                                // Each visited site turns poststay on, and "visited+key" must then
                                // be present because it is unboxed. A missing or non-list value
                                // turns poststay off, while an empty list leaves it unchanged.
                                if (loginSiteResults.get("visited") instanceof ArrayList) {
                                    ArrayList<LinkedTreeMap> visited = (ArrayList) loginSiteResults.get("visited");
                                    for (int i = 0; i < visited.size(); i++) {
                                        bgSitesVisited.add(mGeoResultMapper.toUserSite(visited.get(i), MainApp.mapperConfig));
                                        if (accessFeatures.get("poststay") != null) {
                                            accessFeatures.get("poststay").setActive(true);

                                            if ((Boolean) loginSiteResults.get("visited+key")) {
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("visited+key", true);
                                                accessFeatures.get("poststay").setExtras(bundle);
                                            }

                                        }
                                    }
                                } else {
                                    if (accessFeatures.get("poststay") != null) {
                                        accessFeatures.get("poststay").setActive(false);
                                    }
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            try {
                                // A missing or non-list value turns siteList off; an empty list
                                // leaves the feature unchanged and gives empty site lists.
                                if (loginSiteResults.get("list") instanceof ArrayList) {
                                    ArrayList<LinkedTreeMap> list = (ArrayList) loginSiteResults.get("list");
                                    for (int i = 0; i < list.size(); i++) {
                                        bgSitesList.add(mGeoResultMapper.toUserSite(list.get(i), MainApp.mapperConfig));
                                    }
                                } else {
                                    if (accessFeatures.get("siteList") != null) {
                                        accessFeatures.get("siteList").setActive(false);
                                    }
                                }
                            } catch (ClassCastException e) {
                                // no site list set
                            }

                            // The public lists become new copies, so iterating an older sitesList
                            // is not affected by the clear above on the next reply.
                            sitesList = new ArrayList(bgSitesList);
                            sitesVisited = new ArrayList(bgSitesVisited);

                            // Only a "cancelBooking" entry inside "bw" is used; it is stored in
                            // MainActivity's static bookingUrl.
                            if (result.containsKey("bw")) {
                                LinkedTreeMap bw = (LinkedTreeMap) result.get("bw");
                                if (bw != null) {
                                    if (bw.containsKey("cancelBooking")) {
                                        MainActivity.bookingUrl = (String) bw.get("cancelBooking");
                                    }
                                }
                            }

                            // With exactly one site and auto_login "true", a visit starts there at
                            // once. With zero or two sites a SiteListEvent is posted instead,
                            // tagged with fromBackground.
                            if (bgSitesList.size() == 1 && MainApp.getContext().getString(R.string.auto_login).equals("true")) {
                                MainApp.getUser().startVisit(bgSitesList.get(0).getKey(), "current");
                            } else {
                                SiteListEvent event = new SiteListEvent();
                                event.setFromBackground(fromBackground);
                                EventBus.getDefault().post(event);
                            }

                            try {
                                // A non-anonymous user's avatar and name are stored and saved to
                                // internal files, and Picasso's fetch warms its cache for the
                                // avatar. UserUpdatedEvent is posted even for an anonymous or
                                // missing user.
                                LinkedTreeMap userTreeMap = (LinkedTreeMap) result.get("user");
                                if (userTreeMap != null) {
                                    if (!(Boolean) userTreeMap.get("anonymous")) {

                                        MainApp.getUser().setAvatar((String) userTreeMap.get("avatar"));
                                        AppUtils.writeInternalFile("avatar", MainApp.getUser().getAvatar());

                                        Picasso
                                                .with(MainApp.getContext())
                                                .load(MainApp.getUser().getAvatar())
                                                .fetch();

                                        MainApp.getUser().setName((String) userTreeMap.get("name"));
                                        AppUtils.writeInternalFile("name", MainApp.getUser().getName());
                                    }
                                }

                                EventBus.getDefault().post(new UserUpdatedEvent());

                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Any "device_lock" block is stored and then starts a visit with
                                // an empty site key and tokenFrom "current", whether or not the
                                // lock is set.
                                LinkedTreeMap deviceLock = (LinkedTreeMap) result.get("device_lock");
                                if (deviceLock != null) {
                                    DeviceLock lock = new DeviceLock();
                                    lock.setLocked((Boolean) deviceLock.get("locked"));
                                    lock.setMode((String) deviceLock.get("mode"));


                                    MainApp.getUser().setDeviceLock(lock);

                                    if (!lock.getLocked()) {
                                        String debug = "ok" + lock;
                                        lock.getMode().equals("delete");
                                    }

                                    MainApp.getUser().startVisit("", "current");

                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            try {
                                // The map becomes a Gson tree and then a BOConstants; the broad
                                // catch keeps the earlier constants if conversion fails.
                                LinkedTreeMap jConstants = (LinkedTreeMap) result.get("constants");
                                if (jConstants != null) {
                                    JsonObject jsonObject = gson.toJsonTree(jConstants).getAsJsonObject();
                                    boConstants = gson.fromJson(jsonObject, BOConstants.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                        }
                    });

        } catch (NetworkException e) {
            EventBus.getDefault().post(new NetworkErrorEvent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the shared auth, plus the access token under "facebook" and the push token under
     * "c2dmid" when each is non-null. The reply is ignored and errors are only printed, so
     * failures are not retried.
     */
    public void updateDevice() {

        if (MainApp.getUser() != null) {

            JSONObject json = new JSONObject(); // post devices
            try {
                json.put("auth", MainApp.getUser().getAuth());

                if (getAccessToken() != null) {
                    json.put("facebook", getAccessToken());
                }

                if (MainApp.getUser().getFcmId() != null) {
                    json.put("c2dmid", MainApp.getUser().getFcmId());
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                String siteKey = "send request"+json.toString();
                MainApp.api
                        .deviceUpdate(body)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Consumer<Map<String, Object>>(){
                            @Override
                            public void accept(Map<String, Object> tokens) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                error.printStackTrace();
                            }
                        });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists instance fields only; static credentials, keys and the push token are left out, while
     * access_token is included.
     */
    public String toString() {
        return "User{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", email='" + email + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", loginname='" + loginname + '\'' +
                ", phone='" + phone + '\'' +
                ", lang='" + lang + '\'' +
                ", roomnumber='" + roomnumber + '\'' +
                ", access_token='" + access_token + '\'' +
                ", isRegistering=" + isRegistering +
                ", registered=" + registered +
                ", registeredDevice=" + registeredDevice +
                ", access_expires=" + access_expires +
                ", version='" + version + '\'' +
                ", firstUse=" + firstUse +
                ", hasLoggedOut=" + hasLoggedOut +
                ", deviceLock=" + deviceLock +
                '}';
    }

}
