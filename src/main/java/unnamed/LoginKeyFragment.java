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

/** Login to a site with the booking key: starts the visit; a failed login shows the server's message. */
public class LoginKeyFragment extends Fragment {
    public EditText keyView;
    public Button submitButton;
    public TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_key, container, false);
        keyView = view.findViewById(R.id.etKey);
        submitButton = view.findViewById(R.id.btnSubmit);
        errorView = view.findViewById(R.id.tvError);
        submitButton.setOnClickListener(v -> {
            String key = keyView.getText().toString().trim();
            if (key.isEmpty()) {
                errorView.setText(R.string.error_invalid_key);
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            errorView.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            MainApp.getUser().startVisit(key, "current");
        });
        return view;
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
