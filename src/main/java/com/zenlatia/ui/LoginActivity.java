/*
 * Sign-in screen driven by which fields the layout provides. With a last-name field, submit sends
 * the login and password as JSON; without one, it sends a single key from idInput. Both paths call
 * MainApp.getUser().startVisit and disable the submit button until a LoadCompleteEvent arrives on
 * the EventBus, which re-enables it and shows the error views. Registering in onCreate and
 * unregistering in onDestroy bracket that event delivery. The forgot-id and forgot-password links
 * open fixed booking pages in ExternalActivity.
 */
package com.zenlatia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoadCompleteEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public Button submitButton;
    public TextInputEditText idInput;
    public TextInputLayout userKeyLayout;
    public TextView errorText;
    public View identificationErrorView;
    public TextInputEditText lastNameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_login_name_activity);

        // Registered before any submit, so the LoadCompleteEvent from a startVisit started here is
        // received.
        EventBus.getDefault().register(this);

        lastNameInput = (TextInputEditText) findViewById(R.id.etLastName);
        submitButton = (Button) findViewById(R.id.submit);
        userKeyLayout = (TextInputLayout) findViewById(R.id.tilUserKey);
        errorText = (TextView) findViewById(R.id.tvError);
        identificationErrorView = (View) findViewById(R.id.identificationError);

        submitButton.setOnClickListener(this);

        Button searchButton = (Button) findViewById(R.id.btnSearchText);

        // The search button is optional in the layout; when present, it skips sign-in and opens
        // MainActivity.
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }

        idInput = (TextInputEditText) findViewById(R.id.etIdResa);

        TextView forgotIdButton = (TextView) findViewById(R.id.forgotId);
        TextView forgotPasswordButton = (TextView) findViewById(R.id.forgotPassword);

        // Both links pass the "url" extra that ExternalActivity requires.
        forgotIdButton.setOnClickListener(v -> {
            Intent i = new Intent(this, ExternalActivity.class);

            i.putExtra("url", "https://booking.example/rsl/clickbooking?page_after_auth=customer_area&webuser=web_fr&display=forget_login");

            startActivity(i);
        });

        forgotPasswordButton.setOnClickListener(v -> {
            Intent i = new Intent(this, ExternalActivity.class);

            i.putExtra("url", "https://booking.example/rsl/clickbooking?page_after_auth=customer_area&webuser=web_fr&display=forget_password");

            startActivity(i);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearchText:
                Intent mainIntent = new Intent(this, MainActivity.class);

                startActivity(mainIntent);
                finish();
                break;

            case R.id.submit:

                // A null last-name field selects key-only sign-in; for example, "  ab12 " is
                // trimmed to "ab12" and starts a "current" visit, while "   " shows the
                // invalid-key error.
                if (this.lastNameInput == null) {
                    String key = idInput.getText().toString().trim();

                    if (key.length() > 0) {
                        userKeyLayout.setError("");

                        // The button stays disabled until onEvent re-enables it, so repeated taps
                        // cannot start several visits.
                        v.setEnabled(false);

                        MainApp.getUser().startVisit(key, "current");
                    } else {
                        userKeyLayout.setError(getString(R.string.error_invalid_key));
                    }
                } else {
                    try {
                        String password = idInput.getText().toString().trim();
                        String login = lastNameInput.getText().toString().trim();

                        // Both trimmed fields must be non-empty; otherwise only the generic error
                        // text is shown and nothing is sent.
                        if (password.equals("") || login.equals("")) {
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            errorText.setVisibility(View.GONE);

                            identificationErrorView.setVisibility(View.GONE);

                            // In this layout idInput holds the password, and lastNameInput holds
                            // the login.
                            JSONObject identity = new JSONObject();

                            identity.put("password", password);
                            identity.put("login", login);

                            v.setEnabled(false);

                            MainApp.getUser().startVisit(identity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread because it touches views; every event re-enables submit and
     * shows the identification error, and for all but one app build code the event message is also
     * shown on the key field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadCompleteEvent event) {
        if (!getString(R.string.app_code).equals("riviera")) {
            userKeyLayout.setError(event.getMessage());
        }

        submitButton.setEnabled(true);
        identificationErrorView.setVisibility(View.VISIBLE);
    }
}
