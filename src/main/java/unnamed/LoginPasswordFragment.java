package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** Login to a site with login and password: starts the visit; a failed login shows the server's message. */
public class LoginPasswordFragment extends Fragment {
    public EditText loginView;
    public EditText passwordView;
    public Button submitButton;
    public TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_password, container, false);
        loginView = view.findViewById(R.id.etLogin);
        passwordView = view.findViewById(R.id.etPassword);
        submitButton = view.findViewById(R.id.btnSubmit);
        errorView = view.findViewById(R.id.tvError);
        submitButton.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            login(loginView.getText().toString().trim(), passwordView.getText().toString());
        });
        return view;
    }

    public void login(String login, String password) {
        try {
            MainApp.getUser().startVisit(new JSONObject().put("login", login).put("password", password));
        } catch (JSONException e) {
            onEvent(new LoadCompleteEvent(e.getMessage()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        submitButton.setEnabled(true); // again on coming back from the portal that a login opened
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadCompleteEvent event) {
        submitButton.setEnabled(true);
        if (event.getMessage() != null) {
            errorView.setText(event.getMessage());
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
