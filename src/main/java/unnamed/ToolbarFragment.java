/*
 * Hides the host activity's support action bar in onResume and shows it again in onPause, so the
 * bar is hidden only while this fragment is resumed. Subclasses can call inflateLayout to inflate
 * a layout without attaching it to the container.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** A screen that brings its own toolbar: it hides the activity's action bar while it is shown. */
public class ToolbarFragment extends Fragment {

    public View inflateLayout(LayoutInflater inflater, ViewGroup container, int layout) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens when the host is not an AppCompatActivity or has no support action bar.
        if (getActivity() instanceof androidx.appcompat.app.AppCompatActivity && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof androidx.appcompat.app.AppCompatActivity && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Each pause undoes the hide done by the matching resume, so the bar is back whenever this
        // fragment is no longer in front.
        super.onPause();
    }
}
