/*
 * Feeds a list of UserSite items into rows. getView inflates a row only when no recycled view is
 * offered. It picks one of two layouts from a string resource, looks the widgets up once into a
 * ViewHolder kept as the view's tag, and attaches click listeners at that time. Every call then
 * binds the current site's name and address and sets the tags. The listeners read the site or
 * phone number back from those tags, so a recycled row acts on whichever site it last showed.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlatia.MainApp;
import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.util.List;

public class SiteListAdapter extends BaseAdapter {

    public List<UserSite> sites;

    /**
     * Both flags are read only while a new row is inflated, so a change affects only rows created
     * later; the setters do not refresh the list.
     */
    public boolean showBookButton = false;
    public boolean showEnterPortalButton = true;

    public SiteListAdapter(Context context, List<UserSite> items) {
        this.sites = items;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to a site across setSites.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            int layout;

            // The resource string must be exactly "true" to select the big layout; any other value
            // selects the search-site layout.
            if (MainApp.getContext().getString(R.string.show_short_list).equals("true")) {
                layout = R.layout.adapter_site_big;
            } else {
                layout = R.layout.adapter_search_site;
            }
            convertView = LayoutInflater.from(MainActivity.activity).inflate(layout, null);

            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.backgroundView = (ImageView) convertView.findViewById(R.id.ivBg);
            holder.brandView = (ImageView) convertView.findViewById(R.id.ivBrand);
            holder.priceView = (TextView) convertView.findViewById(R.id.bookingStartPrice);
            holder.phoneIcon = (LuFontIcon) convertView.findViewById(R.id.lfiPhone);

            View bookBtn = convertView.findViewById(R.id.btnBook);
            View enterPortalBtn = convertView.findViewById(R.id.btnEnterPortal);
            // Either button may be missing from the chosen layout, hence the null checks before
            // setting visibility.
            if (bookBtn != null) {
                bookBtn.setVisibility(showBookButton ? View.VISIBLE : View.GONE);
            }
            if (enterPortalBtn != null) {
                enterPortalBtn.setVisibility(showEnterPortalButton ? View.VISIBLE : View.GONE);
            }

            // The portal listener is attached only when the button exists and is shown. Otherwise
            // holder.enterPortalButton stays null, and binding skips its tag.
            if (enterPortalBtn != null && showEnterPortalButton) {
                holder.enterPortalButton = enterPortalBtn;
                enterPortalBtn.setVisibility(View.VISIBLE);
                enterPortalBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The site comes from the tag set during binding, not from a captured
                        // position, because this listener stays with the view when it is recycled.
                        UserSite userSite = (UserSite) v.getTag();
                        if (userSite != null) {
                            // For any app code other than these two, the visit starts at once with
                            // the site's trimmed key and "current"; those two codes open the
                            // concierge dialog instead.
                            if (!MainApp.getContext().getString(R.string.app_code).equals("guestandhouse") && !MainApp.getContext().getString(R.string.app_code).equals("seh")) {
                                MainApp.getUser().startVisit(userSite.getKey().trim(), "current");
                            } else {
                                EnterConciergeDialog enterPortalDialog = new EnterConciergeDialog();
                                Bundle args = new Bundle();
                                // The dialog receives the site as a Parcelable under "userSite".
                                args.putParcelable("userSite", userSite);
                                enterPortalDialog.setArguments(args);
                                // Tablets show the dialog with cancelling turned off. Other
                                // devices hand it to FragmentTransaction with the four animations, fragment_main
                                // and the "enterPortal" name.
                                if (AppUtils.getTablet()) {
                                    enterPortalDialog.setCancelable(false);
                                    enterPortalDialog.show(MainActivity.currentFragmentManager().beginTransaction(), "enterPortal");
                                } else {

                                    FragmentTransaction ft = MainActivity.currentFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                                    ft.replace(R.id.fragment_main, enterPortalDialog);
                                    ft.addToBackStack("enterPortal");
                                    ft.commit();

                                }


                            }
                        }
                    }
                });

            }
            if (holder.phoneIcon != null) {
                holder.phoneIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag holds the phone number set during binding. It is prefixed with
                        // "tel:" and opened with ACTION_VIEW through the main activity.
                        String tag = (String) v.getTag();

                        Uri uri = Uri.parse("tel:" + tag);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.activity.startActivity(i);
                    }
                });
            }


            // Storing the holder as the tag lets recycled views skip the lookups above.
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }

        // Bind the row to its site: the texts, and the tags the click listeners read.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        UserSite site = sites.get(position);
        // nameView is used without a null check, so both layouts need a tvName view.
        holder.nameView.setText(site.getName());
        if (holder.addressView != null)
            holder.addressView.setText(site.getAddress());
        if (holder.enterPortalButton != null)
            holder.enterPortalButton.setTag(site);
        if (holder.phoneIcon != null)
            holder.phoneIcon.setTag(site.getPhone());


        return convertView;
    }

    public void setShowEnterPortalButton(boolean show) {
        this.showEnterPortalButton = show;
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws.
     */
    public void setSites(List<UserSite> arrayList) {

        sites = arrayList;
        notifyDataSetChanged();

    }

    public void setShowBookButton(boolean show) {
        this.showBookButton = show;
    }

    /**
     * Holds the row's widgets as looked up at inflation; a field stays null when its id is missing
     * from the chosen layout.
     */
    public class ViewHolder {

        public TextView nameView;
        public TextView addressView;
        public ImageView brandView;
        public ImageView backgroundView;
        public TextView priceView;
        public View enterPortalButton;
        public LuFontIcon phoneIcon;

    }
}
