/*
 * Builds an alert dialog with a title and a single OK button, which posts a navigation event on
 * the default EventBus. The factory method returns a new fragment each time, and the caller shows
 * it through a fragment manager.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.EventBus;

/** Makes the dialog shown once a membership account exists: it leads to the membership login. */
public class SignInDialogFactory {

    public static DialogFragment create() {
        return new SignInDialog();
    }

    public static class SignInDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog has no message and no cancel button. A subscriber to NavigationEvent
            // decides what the "membershipLogin" target opens.
            return new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog)
                    .setTitle(R.string.membership_label_auth_connexion)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> EventBus.getDefault().post(new NavigationEvent("membershipLogin")))
                    .create();
        }
    }
}
