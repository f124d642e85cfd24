/*
 * Shows one site's concierge entry screen, either as a narrow modal dialog on tablets or as a page
 * inside the activity on phones. onCreateView reads the site from the arguments, fills the header
 * or toolbar according to device type and app code, puts the site name and photo into the screen,
 * and sets up the enter, booking and close actions. onStart then limits the tablet dialog's width
 * and sends back presses to the event bus.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;
import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

public class EnterConciergeDialog extends DialogFragment {

    /**
     * Static, so it holds the site of whichever instance last built its view. Each instance's
     * arguments must carry a parcelable under "userSite", because every later step reads this
     * field.
     */
    public static UserSite site;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        site = getArguments().getParcelable("userSite");

        if (AppUtils.getTablet()) {    // tablet
            view = inflater.inflate(R.layout.fragment_enter_concierge, container, false);
            // Requests no title before the dialog receives its content view, since the window
            // feature cannot be changed after that.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            if (MainApp.getContext().getString(R.string.app_code).equals("seh")) {
                // load header
                ((ImageView) view.findViewById(R.id.ivImage)).setImageResource(site.getBrandLogo());
                ((TextView) view.findViewById(R.id.tvName)).setText(site.getName());
                ((TextView) view.findViewById(R.id.tvAddress)).setText(site.getAddress());
            }

        } else {    // phone
            view = inflater.inflate(R.layout.fragment_enter_concierge, container, false);
            // Turns off dialog mode, so on phones the view is placed in the container like a
            // normal fragment.
            setShowsDialog(false);

            // With no container there is nowhere to show the view, so no view is returned and none
            // of the toolbar or control setup runs.
            if (container == null) {
                return null;
            }
            if (MainApp.getContext().getString(R.string.app_code).equals("seh")) {
                ConciergeHeaderHelper.showHeader(MainActivity.toolbar,
                        site.getName(), site.getAddress(), site.getBrandLogo(),
                        getActivity().getLayoutInflater());
                // hide the rainbow colors bar
                getActivity().findViewById(R.id.llRainbowColors).setVisibility(View.GONE);
            } else {
                ((AppCompatActivity) MainActivity.activity).getSupportActionBar().setTitle(site.getName());
            }
        }
        // load controls
        final Button btnEnterPortal = (Button) view.findViewById(R.id.btnEnterPortal);
        Button btnSiteBooking = (Button) view.findViewById(R.id.btnSiteBooking);
        TextView tvCloseFragment = (TextView) view.findViewById(R.id.tvCloseFragment);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        TextView tvIntestitial1 = (TextView) view.findViewById(R.id.tvIntestitial1);

        // personalize
        tvIntestitial1.setText(tvIntestitial1.getText().toString().replace("{SITENAME}", site.getName()));
        Glide.with(MainApp.getContext()).load(AppUtils.resizeImageUrl(site.getImage(), ivPhoto)).into(ivPhoto);

        btnEnterPortal.setOnClickListener(v -> {
            // enter the concierge
            MainApp.getUser().startVisit(site.getKey(), "current");
            // Disabled after the first tap so that further taps on this view cannot call
            // startVisit again.
            btnEnterPortal.setEnabled(false);
        });

        btnSiteBooking.setOnClickListener(v -> {
            // Hides the dialog without dismissing it while the booking page is shown. The null
            // check skips this step when no dialog exists.
            if (getDialog() != null) getDialog().hide();
            // open the booking engine
            Bundle bundle = new Bundle();
            bundle.putString("bookingUrl", site.getBookingEngineUrl());
            Fragment mFrag = new ExternalBookingFragment();
            mFrag.setArguments(bundle);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
            ft.replace(R.id.fragment_main, mFrag);
            // Adding to the back stack lets a back press return from the booking page.
            ft.addToBackStack("externalBooking");
            ft.commit();
        });

        tvCloseFragment.setVisibility(AppUtils.getTablet()?View.VISIBLE: View.GONE);
        tvCloseFragment.setOnClickListener(v -> {
            // Tablets close the dialog. Phones pop the back stack, which removes this fragment
            // from the page.
            if (AppUtils.getTablet()) {
                dismiss();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    // Limit the dialog width on large screens
    @Override
    public void onStart() {
        super.onStart();
        // Applies only to tablets wider than dialog_width. If the dimension is 600px and the
        // screen is 1200px, the width becomes 600 and the height wraps the content.
        if (AppUtils.getTablet() && AppUtils.getMaxScreenSize(getActivity()) > getResources().getDimensionPixelSize(R.dimen.dialog_width)) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
            // Returns true for every key, so the dialog handles all keys itself. A back press
            // posts BackKeyEvent instead of closing the dialog.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (event != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        EventBus.getDefault().post(new BackKeyEvent());
                    }
                }
                return true;
            });
        }
    }
}
