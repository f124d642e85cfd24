/*
 * Builds a confirm dialog from the static current site, read when the dialog is created.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;

/** Offers to go back to the user's current stay (User.siteCurrent). */
public class CurrentSitesDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Confirming starts the visit with the site's trimmed key and the source "current". The
        // negative button has no listener and only dismisses.
        return new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog)
                .setTitle(getString(R.string.label_back_to) + " " + User.siteCurrent.getName())
                .setPositiveButton(R.string.label_back_to, (dialog, which) -> MainApp.getUser().startVisit(User.siteCurrent.getKey().trim(), "current"))
                .setNegativeButton(R.string.logout_cancel, null)
                .create();
    }
}
