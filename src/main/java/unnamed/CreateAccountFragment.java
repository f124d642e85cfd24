package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Creates the user's account from first name, last name and phone; a refused form shows the server's message. */
public class CreateAccountFragment extends Fragment {
    public TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        EditText firstName = view.findViewById(R.id.etFirstName);
        EditText lastName = view.findViewById(R.id.etLastName);
        EditText phone = view.findViewById(R.id.etPhone);
        errorView = view.findViewById(R.id.tvError);
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            MainApp.getUser().createAccount(
                    firstName.getText().toString().trim(), lastName.getText().toString().trim(), phone.getText().toString().trim());
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadCompleteEvent event) {
        if (event.getMessage() != null) {
            errorView.setText(event.getMessage());
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
