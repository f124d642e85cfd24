/*
 * Shows the account form and, on submit, hands the three typed values to the user object.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;

/** Creates the user's account from first name, last name and phone; the server then opens the visit. */
public class CreateAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        EditText firstName = view.findViewById(R.id.etFirstName);
        EditText lastName = view.findViewById(R.id.etLastName);
        EditText phone = view.findViewById(R.id.etPhone);
        // Each value is trimmed, so " abc " is sent as "abc". An empty field is sent as an empty
        // string, since nothing here checks it.
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> MainApp.getUser().createAccount(
                firstName.getText().toString().trim(), lastName.getText().toString().trim(), phone.getText().toString().trim()));
        return view;
    }
}
