/*
 * Builds a toolbar whose avatar icon opens a popup menu of account actions, and sets a bold font
 * from the assets on its two labels. The user held by MainApp drives what is shown. With no name,
 * the icon is hidden; otherwise the avatar URL is loaded into it. A menu choice either clears that
 * user or opens the welcome slider and finishes the current activity.
 */
package unnamed;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.WelcomeSliderActivity;

public class AvatarToolbarFragment extends ToolbarFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, R.layout.fragment_preaccess_screen_toolbar);

        final ImageView avatarIcon = (ImageView) view.findViewById(R.id.avatarIcon);
        // The popup is rebuilt on every tap, so the name it shows is read when the user taps, not
        // when the view was created.
        avatarIcon.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(), v);
            MenuInflater inflater1 = popup.getMenuInflater();
            inflater1.inflate(R.menu.menu_popup, popup.getMenu());
            // Items are taken by position, so R.menu.menu_popup must keep the name entry first,
            // the carousel entry second and logout third; reordering it restyles the wrong items.
            MenuItem nameItem = popup.getMenu().getItem(0);
            if (MainApp.getUser().getName() != null) {
                nameItem.setVisible(true);
                SpannableString s = new SpannableString(MainApp.getUser().getName());
                s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
                nameItem.setTitle(s);
                // Disabling turns the name into a label that cannot be chosen; the black span sets
                // its text colour explicitly.
                nameItem.setEnabled(false);
            } else {
                nameItem.setVisible(false);
            }
            MenuItem showCarrouselItem = popup.getMenu().getItem(1);
            SpannableString s = new SpannableString(getString(R.string.label_settings_showcarrousel));
            s.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.base_gray_color)), 0, s.length(), 0);
            showCarrouselItem.setTitle(s);
            MenuItem logoutItem = popup.getMenu().getItem(2);
            s = new SpannableString(getString(R.string.label_logout));
            s.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.base_gray_color)), 0, s.length(), 0);
            logoutItem.setTitle(s);

            popup.setOnMenuItemClickListener(item -> {
                if(item.getItemId() == R.id.clear_user) {
                    MainApp.getUser().clearUser(getActivity());
                }
                // The activity check guards the case where the popup outlives it; finish() then
                // removes this screen so back does not return to it.
                if(item.getItemId() == R.id.it_help && getActivity() != null) {
                    Intent in = new Intent(getContext(), WelcomeSliderActivity.class);
                    getActivity().startActivity(in);
                    getActivity().finish();
                }
                return true;
            });
            popup.show();
        });
        if(MainApp.getUser().getName() == null) {
            avatarIcon.setVisibility(View.GONE);
        } else {
            avatarIcon.setVisibility(View.VISIBLE);
            // An avatar pointing at the default icon image is not loaded, leaving the drawable the
            // layout gives the ImageView.
            if (!MainApp.getUser().getAvatar().contains("people-icon.png")) {
                Glide.with(view.getContext()).load(MainApp.getUser().getAvatar()).apply(new RequestOptions()).into(avatarIcon);
            }
        }
        TextView seminarLabel = (TextView) view.findViewById(R.id.seminarLabel);
        TextView hotelLabel = (TextView) view.findViewById(R.id.hotelLabel);
        Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + getString(R.string.bold_font) + "");
        seminarLabel.setTypeface(tf);
        hotelLabel.setTypeface(tf);
        return view;
    }
}
