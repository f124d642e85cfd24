/*
 * Builds a non-cancellable alert from four strings in its arguments and reports the button pressed
 * to a Listener. newInstance puts the strings in the arguments but keeps the listener only in a
 * field, and the button handlers read that field when clicked.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenlatia.mtpa.R;

/** A door-lock prompt with a title, a message and up to two buttons told to its listener. */
public class DoorDialogFragment extends DialogFragment {
    private Listener listener;

    public interface Listener {
        void onPositive();

        void onNegative();
    }

    public static DoorDialogFragment newInstance(String title, String message, String negative, String positive, Listener listener) {
        DoorDialogFragment fragment = new DoorDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("negative", negative);
        args.putString("positive", positive);
        fragment.setArguments(args);
        // The listener is not in the arguments, so a fragment the system recreates has none. The
        // null checks in the handlers then make the buttons only close the dialog.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), (dialog, which) -> {
                    if (listener != null) listener.onPositive();
                });
        // A null negative label leaves the dialog with only the positive button.
        if (args.getString("negative") != null)
            builder.setNegativeButton(args.getString("negative"), (dialog, which) -> {
                if (listener != null) listener.onNegative();
            });
        // Back presses and touches outside do not dismiss it, so the user must answer with a
        // button.
        setCancelable(false);
        return builder.create();
    }
}
