/*
 * Holds session state in one lazily created shared instance: the token, the time it was obtained,
 * a loading flag and an optional login callback. Login and registration calls go through the app's
 * API and report back asynchronously through their callbacks. startPersistentConnection checks a
 * flag in plain preferences and, when the token is missing or older than ten minutes, logs in
 * again with credentials read from an encrypted store under the same file name. It then records
 * the token and its time and notifies one listener. clearPersistentLogin removes those credentials
 * and the flag.
 */
package unnamed;

import timber.log.Timber;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenlatia.MainApp;
import com.zenlatia.model.User;

import java.io.IOException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionManager {

    public static SessionManager instance;
    public String tag = SessionManager.class.getSimpleName();
    public boolean loading = false;
    /**
     * Epoch milliseconds at which the token was obtained; null means no token yet, which counts as
     * expired.
     */
    public Long tokenTime = null;
    public String token = null;
    public LoginCallback loginCallback = null;
    public ProgressListener progressListener = null;

    public static SessionManager getInstance() {

        if (instance == null) {
            instance = new SessionManager();
        }


        return instance;
    }

    public final boolean isTokenExpired() {

        if (getTokenTime() != null) {
            // True if the number of ms(now - time registered) more than the number of time allow == invalid token
            if ((new Date().getTime() - getTokenTime()) > 600L * 1000L) {
                Timber.tag(tag).d("Token not valid because passed timer");
                return true;
            } else {
                Timber.tag(tag).d("Token still valid");
                return false;
            }
        } else {
            // True if the token is invalid because it's not in SessionManager
            Timber.tag(tag).d("Token not valid because not existing");
            return true;
        }
    }

    public void login(String email, String password, final LoginCallback callback) {

        LoginRequest loginBody = new LoginRequest(email, password);

        Call<String> callLogin = MainApp.api.login(loginBody);
        callLogin.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A successful response with an empty body takes the error path. Otherwise the
                // body is stored as both the membership token and the membership id.
                if (response.isSuccessful() && response.body().length() > 0) {
                    MainApp.getUser().setMembershipToken(response.body());
                    MainApp.getUser().setMembershipId(response.body());
                    callback.onSuccess(response.body());
                } else {
                    try {
                        // The error body is read only for logging; if reading it throws
                        // IOException, onError is still called afterwards.
                        Timber.tag(tag).e(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                callback.onError();
            }
        });
    }

    public String getToken() {
        return token;
    }

    public boolean isLoading() {
        return loading;
    }

    public void register(BwrRegistrationRequest registrationRequest, String password, RegisterCallback registrationCallback) {
        // The password is not part of the request; the handler keeps it for the follow-up call
        // that sets it with the returned token.
        MainApp.api.register(registrationRequest).enqueue(new RegisterResponseHandler(this, password, registrationCallback));
    }

    public void startPersistentConnection(Context context, LoginCallback loginListener) {

        // Initialize encrypted preferences
        MainApp.getUser();
        String secret = User.getSecret();
        // The encrypted store and the plain preferences use the same file name.
        SecureStore encryptedPreferences = new SecureStore(context, "bwRewardsPref", secret, true);

        // Initialize traditional preferences
        final SharedPreferences prefs = context.getSharedPreferences("bwRewardsPref", Context.MODE_PRIVATE);

        Timber.tag(tag).d("Start persistent connexion");

        // If user has persistent connexion enabled
        if (prefs.getBoolean("hasLoginKey", false)) {

            Timber.tag(tag).d("User has login key");

            // If the token is missing or expired, generate a new one
            if (isTokenExpired()) {
                // With no stored email, no login starts, the loading flag is untouched and no
                // callback fires.
                if (encryptedPreferences.get("email") != null) {
                    String email = encryptedPreferences.get("email");
                    String password = encryptedPreferences.get("password");

                    // Starts loading
                    setLoading(true);

                    // Start getting token
                    SessionManager.this.login(email, password, new LoginCallback() {
                        @Override
                        public void onError() {

                            // Stop loading
                            setLoading(false);

                            // Send callback to loginListener and setLoginCallback if existing
                            Timber.tag(tag).d("Connexion failed, bad identification");
                            // The listener passed in takes precedence; the stored login callback
                            // is used only when that listener is null, so at most one is notified.
                            if (loginListener != null) {
                                loginListener.onError();
                            } else if (getLoginCallback(SessionManager.this) != null) {
                                getLoginCallback(SessionManager.this).onError();
                            }
                        }

                        @Override
                        public void onSuccess(String tokenGenerated) {

                            // Mark the time the token was generated
                            setTokenTime(new Date().getTime());

                            // Save token in variable
                            setToken(tokenGenerated);

                            // Stops loading
                            setLoading(false);

                            // Send callback to loginListener and setLoginCallback if existing
                            Timber.tag(tag).d("new Token generated at : " + getTokenTime(SessionManager.this));
                            if (loginListener != null) {
                                loginListener.onSuccess(tokenGenerated);
                            } else if (getLoginCallback(SessionManager.this) != null) {
                                getLoginCallback(SessionManager.this).onSuccess(tokenGenerated);
                            }
                        }
                    });
                }
                //If ID token is still valid can be used
            } else {
                // A still-valid token leads to no login and no callback.
                Timber.tag(tag).d("Token is valid");
            }
        } else {
            Timber.tag(tag).d("User don't have persistent connexion");
        }
    }

    public void clearPersistentLogin(Context context) {
        // Initialize encrypted preferences
        MainApp.getUser();
        String secret = User.getSecret();
        SecureStore encryptedPreferences = new SecureStore(context, "bwRewardsPref", secret, true);
        // Initialize traditional preferences
        SharedPreferences.Editor editor = context.getSharedPreferences("bwRewardsPref", Context.MODE_PRIVATE).edit();

        // Once the credentials and the flag are gone, a later startPersistentConnection only logs
        // that no persistent connection exists.
        encryptedPreferences.remove("email");
        encryptedPreferences.remove("password");
        editor.remove("hasLoginKey").apply();
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setLoading(boolean newVal) {
        loading = newVal;
    }

    /**
     * These static accessors read the same fields as the instance getters.
     */
    public static String getToken(SessionManager instance) {
        return instance.token;
    }

    public static Long getTokenTime(SessionManager instance) {
        return instance.tokenTime;
    }

    public static LoginCallback getLoginCallback(SessionManager instance) {
        return instance.loginCallback;
    }

    public Long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(Long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public interface LoginCallback {
        void onSuccess(String token);

        void onError();
    }

    public interface RegisterCallback {
        void onSuccess();

        void onError(String errorMessage);
    }

    public interface ProgressListener {
        void onProgress(int percentage);
    }
}
