/*
 * Membership login screen: it builds the form, sends the login through one of two paths chosen by
 * the app code string, and, as soon as the view is created, asks the server for the membership web
 * URL. When the remembered-login flag is set for the special app code, SessionManager's persistent
 * connection is started first and the URL is fetched only once it succeeds. Both login paths end
 * in asynchronous callbacks that re-enable the login button on failure, as long as an activity is
 * attached. On success they either push MembershipAccountFragment or call loadMembershipUrl, which
 * pops this screen and posts a NavigationEvent. Results are written into the shared
 * MainApp.getUser() object, and onCreateView must run first because it assigns every view field
 * the other methods read.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.layout.IconButtonView;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipLoginFragment extends Fragment {
    /**
     * View references are held weakly and assigned only in onCreateView; get() returns null once a
     * referent has been collected, and enableLoginButton is the method that checks for that.
     */
    public WeakReference<EditText> usernameField;
    public WeakReference<EditText> passwordField;
    public WeakReference<TextView> errorText;
    public WeakReference<View> identificationErrorView;
    public WeakReference<LinearLayout> progressBar;
    public WeakReference<View> scrollView;
    public WeakReference<IconButtonView> loginButton;
    /**
     * Held strongly and read only when the session login succeeds, to decide whether the
     * credentials are stored.
     */
    public Switch rememberMeSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_membership_login, container, false);

        EditText loginEditText = rootView.findViewById(R.id.etLogin);
        EditText passwordEditText = rootView.findViewById(R.id.etPassword);
        usernameField = new WeakReference<>(loginEditText);
        passwordField = new WeakReference<>(passwordEditText);
        errorText = new WeakReference<>(rootView.findViewById(R.id.tvError));
        identificationErrorView = new WeakReference<>(rootView.findViewById(R.id.identificationError));
        progressBar = new WeakReference<>(rootView.findViewById(R.id.pbMembershipLogin));
        scrollView = new WeakReference<>(rootView.findViewById(R.id.svMembershipLogin));

        loginButton = new WeakReference<>(rootView.findViewById(R.id.btnLogin));
        rememberMeSwitch = rootView.findViewById(R.id.switchRememberMe);

        // Login Button Click
        loginButton.get().setOnClickListener(view -> {
            // The keyboard is dismissed on every click, even when the form is then rejected as
            // incomplete.
            AppUtils.hideKeyboard(getActivity());

            EditText login = usernameField.get();
            EditText password = passwordField.get();
            // Both fields must exist and hold text; otherwise the generic error text is shown and
            // no request is sent, e.g. an empty password leaves the button enabled.
            if (login != null && password != null && login.getText().length() > 0 && password.getText().length() > 0) {
                errorText.get().setVisibility(View.GONE);
                String username = login.getText().toString();
                String psw = password.getText().toString();

                if (username.length() > 0 && psw.length() > 0) {
                    // Disable login button
                    loginButton.get().setEnabled(false);

                    // This app code logs in through the session manager and can remember the credentials
                    if (MainApp.getInstance().getString(R.string.app_code).equals("bestwestern")) {
                        // The button stays disabled until a callback re-enables it; the failure
                        // paths of both login methods do so while an activity is attached.
                        loginAndRememberCredentials(username, psw);
                    } else {
                        // Every other app code posts the credentials directly to the membership
                        // login endpoint.
                        loginWithMembership(username, psw);
                    }
                }
            } else {
                errorText.get().setVisibility(View.VISIBLE);
            }
        });

        // Membership Create Button Click
        View membershipLoginButton = rootView.findViewById(R.id.btnCreate);
        membershipLoginButton.setOnClickListener(view -> {
            // Replaces the main container and adds a back stack entry, so Back returns to this
            // login screen.
            FragmentTransaction fragmentTransaction = MainActivity.currentFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
            fragmentTransaction.replace(R.id.fragment_main, new MembershipCreateFragment());
            fragmentTransaction.addToBackStack("membershipCreate");
            fragmentTransaction.commit();
        });

        // Membership Forgot Password Click
        View forgotPasswordText = rootView.findViewById(R.id.tvLostPassword);
        forgotPasswordText.setOnClickListener(view -> {
            // Same transition as the create button, targeting the forgot-password screen.
            FragmentTransaction fragmentTransaction = MainActivity.currentFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
            fragmentTransaction.replace(R.id.fragment_main, new MembershipForgotPasswordFragment());
            fragmentTransaction.addToBackStack("membershipForgotPassword");
            fragmentTransaction.commit();
        });

        // If the user has the login key, start the persistent connection before loading the membership url
        SharedPreferences prefs = getContext().getSharedPreferences("bwRewardsPref", Context.MODE_PRIVATE);
        // hasLoginKey is written true only by loginAndRememberCredentials when the remember switch
        // was checked, so the persistent connection is tried only after a previous remembered
        // login.
        if (MainApp.getInstance().getString(R.string.app_code).equals("bestwestern") && prefs.getBoolean("hasLoginKey", false)) {
            SessionManager.getInstance().startPersistentConnection(getContext(), new SessionManager.LoginCallback() {
                @Override
                public void onError() {
                    // On failure the form is revealed by hiding the progress bar and showing the
                    // scroll view, so the user can log in by hand.
                    progressBar.get().setVisibility(View.GONE);
                    scrollView.get().setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(String token) {
                    // The token argument is not used here; success only triggers the URL request.
                    loadMembershipUrl();
                }
            });
        } else {
            // Otherwise load the membership url directly
            loadMembershipUrl();
        }

        return rootView;
    }

    /**
     * popBackStack is asynchronous, so the navigation event is posted 50 ms later through a
     * Handler on the calling thread's looper. Callers run this on the UI thread.
     */
    public void popAndPostLoginEvent() {
        getActivity().getSupportFragmentManager().popBackStack();
        // Post the login navigation event after a short delay
        new Handler().postDelayed(() -> {
            NavigationEvent event = new NavigationEvent("membershipLogin");
            EventBus.getDefault().post(event);
        }, 50);
    }

    /**
     * Sends auth, login and password as a JSON body; the response decides between showing the
     * identification error and moving on to the account screen.
     */
    public void loginWithMembership(String username, String password) {
        JSONObject json = new JSONObject();
        try {
            MainApp.getUser();
            json.put("auth", User.getAuth());
            json.put("login", username);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        MainApp.apiService.membershipLogin(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 403 is treated as rejected credentials and shows the identification error.
                // Every other status goes to AppUtils.parseSessionResponse, and if the parsed
                // object lacks a user entry, getJSONObject throws and the catch shows the server
                // error toast.
                if (response.code() == 403) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Re enable the login button
                                loginButton.get().setEnabled(true);
                                identificationErrorView.get().setVisibility(View.VISIBLE);

                                // re-enable login button
                                loginButton.get().setEnabled(true);
                            }
                        });
                    }
                } else {
                    try {
                        JSONObject json = AppUtils.parseSessionResponse(response);

                        JSONObject jsonUser = json.getJSONObject("user");
                        // optString yields an empty string for missing keys, so absent fields
                        // overwrite the stored values with "". UserUpdatedEvent is posted after
                        // avatar and name are set, but before the id and membership fields are
                        // written.
                        MainApp.getUser().setAvatar(jsonUser.optString("avatar"));
                        MainApp.getUser().setName(jsonUser.optString("username"));
                        EventBus.getDefault().post(new UserUpdatedEvent());
                        MainApp.getUser().setId(jsonUser.optString("id"));

                        MainApp.getUser().setMembershipId(json.optString("membership_id"));
                        MainApp.getUser().setMembershipUrl(json.optString("membership_url"));

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re enable the login button
                                    loginButton.get().setEnabled(true);
                                    // On success this fragment is popped first, then
                                    // MembershipAccountFragment replaces the main container with
                                    // its own back stack entry.
                                    identificationErrorView.get().setVisibility(View.GONE);

                                    // Pop the current fragment
                                    getActivity().getSupportFragmentManager().popBackStack();

                                    // Go forward to MembershipAccountFragment
                                    FragmentTransaction transaction = MainActivity.currentFragmentManager().beginTransaction();
                                    transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                                    transaction.replace(R.id.fragment_main, new MembershipAccountFragment());
                                    transaction.addToBackStack("membershipAccount");
                                    transaction.commit();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        if (getActivity() != null) {
                            // Unlike the other branches, this one shows a message as well as
                            // re-enabling the button, through the null-checking helper.
                            Toast.makeText(getActivity(), getString(R.string.membership_label_auth_error_server), Toast.LENGTH_LONG).show();
                            enableLoginButton();
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null) {
                    // A network failure only re-enables the button; no message is shown.
                    getActivity().runOnUiThread(() -> loginButton.get().setEnabled(true));
                }
            }
        });
    }

    /**
     * Fetches the membership web URL. Only a non-empty membership_url stores the URL and id and
     * leaves this screen. A 403 shows the form again and enables the login button. An empty URL or
     * a network failure only enables the login button again.
     */
    public void loadMembershipUrl() {
        // The body always carries auth; for the special app code it also carries bwtoken, but only
        // when the stored membership token is non-empty.
        JSONObject json = new JSONObject();
        try {
            MainApp.getUser();
            json.put("auth", User.getAuth());
            if (MainApp.getInstance().getString(R.string.app_code).equals("bestwestern") && MainApp.getUser().getMembershipToken().length() > 0) {
                json.put("bwtoken", MainApp.getUser().getMembershipToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        MainApp.apiService.membershipWebviewUrl(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 403) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            progressBar.get().setVisibility(View.GONE);
                            scrollView.get().setVisibility(View.VISIBLE);
                            enableLoginButton();
                        });
                    }
                } else {
                    JSONObject json = AppUtils.parseSessionResponse(response);
                    // Both presence and a non-empty value are required, e.g. {"membership_url":""}
                    // only re-enables the button and stays on this screen.
                    if (json.has("membership_url") && json.optString("membership_url").length() > 0) {
                        MainApp.getUser().setMembershipUrl(json.optString("membership_url"));
                        // The URL and id are stored before navigation, so listeners of the posted
                        // event can read them from the user object.
                        MainApp.getUser().setMembershipId(json.optString("membership_id"));

                        // Pop the fragment and post the login event to the eventbus
                        if (getActivity() != null) {
                            // Run on the UI thread so that popAndPostLoginEvent's Handler binds to
                            // the main looper.
                            getActivity().runOnUiThread(() -> popAndPostLoginEvent());
                        }
                    } else if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> enableLoginButton());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> enableLoginButton());
                }
            }
        });
    }

    /**
     * Null-safe variant used by callbacks that may run after the button view has been collected.
     */
    private void enableLoginButton() {
        IconButtonView button = loginButton.get();
        if (button != null) {
            button.setEnabled(true);
        }
    }

    /**
     * Builds the SecureStore and preference editor before the request so the success callback can
     * capture them. The login goes through SessionManager, and a success always continues to
     * loadMembershipUrl, which performs the navigation.
     */
    public void loginAndRememberCredentials(String email, String password) {
        SessionManager sessionManager = SessionManager.getInstance();
        MainApp.getUser();
        // SecureStore is opened on the same preferences name that holds the hasLoginKey flag read
        // in onCreateView.
        SecureStore secureStorage = new SecureStore(getContext(), "bwRewardsPref", User.getSecret(), true);
        SharedPreferences prefs = getContext().getSharedPreferences("bwRewardsPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        sessionManager.login(email, password, new SessionManager.LoginCallback() {
            @Override
            public void onError() {
                // Re-enable the login button
                loginButton.get().setEnabled(true);
                // A failed session login shows the identification error and leaves the credentials
                // and the flag unchanged.
                identificationErrorView.get().setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String data) {
                // The switch is read when the response arrives, not when the button was clicked.
                if (rememberMeSwitch.isChecked()) {
                    secureStorage.put("email", email);
                    secureStorage.put("password", password);
                    // apply writes asynchronously; the next onCreateView reads this flag to start
                    // the persistent connection automatically.
                    editor.putBoolean("hasLoginKey", true).apply();
                } else {
                    // Unchecked means any earlier persistent login is cleared, so a later launch
                    // does not reconnect with old credentials.
                    sessionManager.clearPersistentLogin(getContext());
                }

                // Called in both branches; loadMembershipUrl decides whether this screen is left
                // or the button is re-enabled.
                loadMembershipUrl();
            }
        });
    }
}
