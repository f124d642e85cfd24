/*
 * A headless platform fragment, added to an activity under a fixed tag, turns its own lifecycle
 * callbacks into Lifecycle events for that activity. injectIfNeeded adds it at most once per
 * activity. On create, start and resume, each callback first calls the optional LifecycleCallbacks
 * hook and then dispatch, which forwards the event to the activity's LifecycleRegistry when there
 * is one. Pause, stop and destroy only dispatch, and destroy drops the hook.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

/**
 * Internal class that dispatches initialization events.
 */
@SuppressWarnings("deprecation")
public class ReportFragment extends Fragment {
    /**
     * Returns null if injectIfNeeded has not added the fragment to this activity.
     */
    public static ReportFragment getReportFragment(Activity activity) {
        return (ReportFragment) activity
            .getFragmentManager()
            .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
    }

    /**
     * Add a new invisible <code>ReportFragment</code>.
     * @param act The activity to attach the fragment to
     */
    public static void injectIfNeeded(Activity act) {
        FragmentManager manager = act.getFragmentManager();
        // The tag lookup keeps it to one instance per activity; executePendingTransactions applies
        // the add immediately, so getReportFragment finds the fragment right after this call.
        if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new ReportFragment(),
                "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            manager.executePendingTransactions();
        }
    }

    public interface LifecycleCallbacks {
        void handleCreate();
        void onResume();
        void onStart();
    }

    public LifecycleCallbacks callbacks;

    public final void dispatch(Lifecycle.Event e) {
        Activity owner = getActivity();
        // LifecycleRegistryOwner is checked first. A LifecycleOwner whose lifecycle is not a
        // LifecycleRegistry receives nothing, and neither does an activity that is not an owner.
        if (owner instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) owner).getLifecycle().handleLifecycleEvent(e);
            return;
        }

        if (owner instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(e);
            }
        }
    }

    public final void dispatchCreate(LifecycleCallbacks createCallback) {
        if (createCallback != null) {
            createCallback.handleCreate();
        }
    }

    public final void dispatchStart(LifecycleCallbacks startCallback) {
        if (startCallback != null) {
            startCallback.onStart();
        }
    }

    public final void dispatchResume(LifecycleCallbacks resumeCallback) {
        if (resumeCallback != null) {
            resumeCallback.onResume();
        }
    }

    public void setCallbacks(LifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hook runs before observers receive ON_CREATE; start and resume follow the same
        // order.
        dispatchCreate(callbacks);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart(callbacks);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume(callbacks);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Clearing the hook after ON_DESTROY releases it together with this fragment's last event.
        callbacks = null;
    }

}
