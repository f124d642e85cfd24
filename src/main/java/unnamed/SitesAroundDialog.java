/*
 * Builds a two-button alert dialog from the static User.siteOnSite. The title names the site, and
 * the positive button starts a visit to that site through the app's current user.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;

/** Offers to enter the site the user is at (User.siteOnSite). */
public class SitesAroundDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // User.siteOnSite is read once when the dialog is built and again when the button is
        // tapped, so it must be non-null both times. Its key is trimmed before the visit starts,
        // and the visit is tagged "current".
        return new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog)
                .setTitle(getString(R.string.label_go_to) + " " + User.siteOnSite.getName())
                .setPositiveButton(R.string.label_go_to, (dialog, which) -> MainApp.getUser().startVisit(User.siteOnSite.getKey().trim(), "current"))
                .setNegativeButton(R.string.logout_cancel, null)
                .create();
    }
}
