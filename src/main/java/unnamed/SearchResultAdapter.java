/*
 * Shows a list of UserSite entries as cards in a RecyclerView: name, address, images, start price,
 * a phone icon and buttons to book or enter a portal. onCreateViewHolder picks the item layout
 * from a string resource. SiteViewHolder looks up the views and attaches the book listener once
 * per holder. onBindViewHolder then sets visibility, text, images and tags, with much of the
 * behaviour switched by the app_code resource. The static flags showBookButton and showEnterPortal
 * are shared by every adapter instance, while externalBooking is set per instance. Click handlers
 * read the UserSite from the tag set during binding, then replace the main fragment through
 * MainActivity's fragment manager or start a visit.
 */
package unnamed;

import com.bumptech.glide.Glide;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlatia.MainApp;
import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SiteViewHolder> {

    public Context context;

    /**
     * Held by reference. getItemCount reads its size, and setSites swaps it and refreshes the
     * list.
     */
    public List<UserSite> sites;
    public View.OnClickListener itemClickListener;
    /**
     * When true, the enter-portal button is hidden and tapping the whole row opens the booking
     * page.
     */
    public boolean externalBooking=false;
    /**
     * Static, so a value set through any adapter applies to every list. It starts as false.
     */
    public static boolean showBookButton;
    public static boolean showEnterPortal=true;
    /**
     * Stays null until canCallPhone first runs, then holds the cached result.
     */
    public Boolean canCallPhoneCache;

    public static boolean getShowBookButton() {
        return showBookButton;
    }

    /**
     * Any view field can be null when the chosen layout lacks that id, which is why binding checks
     * most of them before use.
     */
    public class SiteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public ImageView backgroundImage;
        public ImageView brandImage;
        public TextView priceText;
        public LuFontIcon phoneIcon;
        public View bookButton;
        public View enterPortalButton;
        public TextView bookLabel;
        public TextView portalLabel;
        public ImageView markerIcon;
        public ImageView hotelIcon;
        public String bookingUrl;

        public SiteViewHolder(final View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            addressText = (TextView) itemView.findViewById(R.id.tvAddress);
            bookLabel = (TextView) itemView.findViewById((R.id.label_book));
            portalLabel = (TextView) itemView.findViewById((R.id.label_portal));
            backgroundImage = (ImageView) itemView.findViewById(R.id.ivBg);
            brandImage = (ImageView) itemView.findViewById(R.id.ivBrand);
            priceText = (TextView) itemView.findViewById(R.id.bookingStartPrice);
            phoneIcon = (LuFontIcon) itemView.findViewById(R.id.lfiPhone);
            bookButton = itemView.findViewById(R.id.btnBook);
            enterPortalButton = itemView.findViewById(R.id.btnEnterPortal);
            markerIcon=(ImageView)itemView.findViewById(R.id.icmarker);
            hotelIcon=(ImageView)itemView.findViewById(R.id.ichotel);
            // The book listener is always attached. showBookButton only changes visibility
            // during binding.
            if(bookButton !=null)
                    {
                        // The site comes from the button's tag, which binding sets only while
                        // showBookButton is true. Setting clickable to false blocks repeated taps
                        // on this button view.
                        bookButton.setOnClickListener(v -> {
                            bookButton.setClickable(false);
                            UserSite site =(UserSite) v.getTag();
                            String logTag = PortalWebViewFragment.logTag;


                            // A non-empty web URL opens WebsiteFragment with the whole site
                            // parcelled. Otherwise ExternalBookingFragment gets the booking URL
                            // and site name. getUrlWeb must not return null here.
                            if(site.getUrlWeb().length()>0){
                                String branchLogTag = PortalWebViewFragment.logTag;
                                String message = "Url load urlweb : " + site.getUrlWeb();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("userSite", site);
                                Fragment website = new WebsiteFragment();
                                website.setArguments(bundle);
                                FragmentTransaction transaction = MainActivity.currentFragmentManager().beginTransaction();
                                // The four animations are, in order: enter, exit, pop enter and
                                // pop exit.
                                transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                                transaction.replace(R.id.fragment_main, website);
                                // Adding the transaction to the back stack lets Back return to the
                                // list.
                                transaction.addToBackStack("externalWebsite");
                                transaction.commit();

                            }else{
                                String branchLogTag = PortalWebViewFragment.logTag;
                                String message = "Url load bookingurl : " + site.getBookingEngineUrl();
                                Bundle bundle = new Bundle();
                                bundle.putString("bookingUrl", site.getBookingEngineUrl());
                                bundle.putString("siteName", site.getName());
                                Fragment bookingFragment = new ExternalBookingFragment();
                                bookingFragment.setArguments(bundle);


                                FragmentTransaction transaction = MainActivity.currentFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                                transaction.replace(R.id.fragment_main, bookingFragment);
                                transaction.addToBackStack("externalBooking");
                                transaction.commit();

                            }
                        });
                    }
        }
   }

    /**
     * Leaves externalBooking false, so rows use the shared item listener.
     */
    public SearchResultAdapter(Context context, List<UserSite> sites) {
        this.context = context;
        this.sites = sites;
    }
    public SearchResultAdapter(Context context, List<UserSite> sites,boolean externalBooking) {
        this.context = context;
        this.sites = sites;
        this.externalBooking=externalBooking;
    }

    @Override
    public void onBindViewHolder(final SiteViewHolder viewHolder, final int position) {

        // Visibility is set again on every bind because holders are recycled and would otherwise
        // keep the previous row's state.
        if (viewHolder.bookButton != null) {
            if (showBookButton)
                viewHolder.bookButton.setVisibility(View.VISIBLE);
             else
                 viewHolder.bookButton.setVisibility(View.GONE);
        }

        if (viewHolder.enterPortalButton != null) {
            if (showEnterPortal && !externalBooking) {
                viewHolder.enterPortalButton.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind and replaces the previous one. The site
                // comes from the tag set further down.
                viewHolder.enterPortalButton.setOnClickListener(v -> {
                    viewHolder.enterPortalButton.setClickable(false);
                    UserSite site = (UserSite) v.getTag();
                    if (site != null) {
                        // These apps open the concierge entry screen first
                        if (MainApp.getContext().getString(R.string.app_code).equals("clientalpha") || MainApp.getContext().getString(R.string.app_code).equals("clientbeta")) {
                            EnterConciergeDialog enterConciergeFragment = new EnterConciergeDialog();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("userSite", site);
                            enterConciergeFragment.setArguments(bundle);

                            // Tablets show the dialog as a non-cancelable overlay, and handsets
                            // show it as a full-screen fragment replacement on the back stack.
                            if (AppUtils.getTablet()) {
                                // is on tablet

                                enterConciergeFragment.setCancelable(false);
                                enterConciergeFragment.show(MainActivity.currentFragmentManager().beginTransaction(), "enterPortal");
                            } else { // is on handset
                                FragmentTransaction transaction = MainActivity.currentFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                                transaction.replace(R.id.fragment_main, enterConciergeFragment);
                                transaction.addToBackStack("enterPortal");
                                transaction.commit();
                            }

                        } else {    // start the visit directly
                            // The key is trimmed before the visit starts, and "current" is passed
                            // as the second argument.
                            MainApp.getUser().startVisit(site.getKey().trim(), "current");
                        }
                    }
                });
            } else
                viewHolder.enterPortalButton.setVisibility(View.GONE);
        }
        // The listener dials the number stored in the icon's tag, which is set further down only
        // when the icon is shown.
        if (viewHolder.phoneIcon != null) {
            viewHolder.phoneIcon.setOnClickListener((View v) -> {
                Uri number = Uri.parse("tel:" + (String) v.getTag());
                Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
                MainActivity.activity.startActivity(callIntent);
            });
        }

        // For a position past the end of the list nothing is bound, and the holder keeps its
        // earlier text and images.
        if (sites.size() > position) {
            UserSite site = sites.get(position);
            String name = site.getName();
            // For a site with opening date "Spring" and name "Harbour", the title becomes "Spring
            // - Harbour", and the address and both buttons are hidden.
            if (!site.getOpeningDate().trim().isEmpty()) { // not empty = coming soon site
                viewHolder.nameText.setText(site.getOpeningDate() + " - " + name);
                if (viewHolder.addressText!=null) {
                    viewHolder.addressText.setVisibility(View.INVISIBLE);
                }
                if (viewHolder.enterPortalButton!=null) {
                    viewHolder.enterPortalButton.setVisibility(View.GONE);
                }
                if (viewHolder.bookButton!=null) {
                    viewHolder.bookButton.setVisibility(View.GONE);
                }
            } else {        // regular site
                if (viewHolder.addressText!=null) {
                    viewHolder.addressText.setVisibility(View.VISIBLE);
                    viewHolder.addressText.setText(site.getAddress());
                    viewHolder.addressText.setSelected(true);
                }
                if (viewHolder.enterPortalButton!=null) {
                    // Shown here when enabled, but hidden or faded again below when the site has no key.
                    viewHolder.enterPortalButton.setVisibility(showEnterPortal && !externalBooking ? View.VISIBLE : View.GONE);
                }
                if (viewHolder.bookButton!=null) {
                    if (showBookButton) {
                        viewHolder.bookButton.setVisibility(View.VISIBLE);
                    }
                }
            // For this app code only, the holder keeps the booking URL.
            if (MainApp.getContext().getString(R.string.app_code).equals("clientgamma")){
                viewHolder.bookingUrl=site.getBookingEngineUrl();
            }
                // Tracing "Clientdelta Harbour": lowercasing gives "clientdelta harbour", and the
                // first replace leaves "harbour". The shown name therefore stays lowercase.
                if (MainApp.getContext().getString(R.string.app_code).equals("clientdelta")) { // strip the brand word from site names
                    name = site.getName().toLowerCase();
                    name = name.replace("clientdelta ", "");
                    name = name.replace(" clientdelta", "");
                }
                if (MainApp.getContext().getString(R.string.booking_engine).equals("true")) {
                    // The {PRICE} placeholder in the label is replaced by the site's start price
                    // string.
                    viewHolder.priceText.setText(MainApp.getContext().getString(R.string.label_booking_low_price).replace("{PRICE}",site.getBookingStartPrice()));
                }
                viewHolder.nameText.setText(name);
                if(MainApp.getContext().getString(R.string.app_code).equals("clientepsilon")) {
                    viewHolder.nameText.setTag(site.getId());
                }else{
                    // Open sites are tagged with their key. An opening date made only of spaces
                    // passes the trimmed check above but is not empty here, so such a site is
                    // tagged "".
                    viewHolder.nameText.setTag(site.getOpeningDate().isEmpty()?site.getKey():"");
                }
                if (MainApp.getContext().getString(R.string.app_code).equals("clientbeta")||MainApp.getContext().getString(R.string.app_code).equals("clientgamma")||MainApp.getContext().getString(R.string.app_code).equals("clientzeta")) {
                    String sdebug="logo"+site.getAddress()+" //"+site.getBrandLogo();
                    site.getBrandLogo();
                    // getBrandLogo gives a drawable resource id, not a URL.
                    viewHolder.brandImage.setImageResource(site.getBrandLogo());

                } else {
                    if (MainApp.getContext().getString(R.string.app_code).equals("clienteta")) {
                        if (site.getBrand().length()>0) {
                            // When the brand is empty, the image is cleared so a recycled view
                            // does not show the previous logo.
                            Glide.with(context).load(site.getBrand()).into(viewHolder.brandImage);
                        } else {
                            Glide.with(context).clear(viewHolder.brandImage);
                        }

                    }
                }
                if(viewHolder.bookButton!=null)
                  if (showBookButton) {
                    // The book listener casts this tag to UserSite, so the tag must be set
                    // whenever the button can be tapped.
                    viewHolder.bookButton.setTag(site);
                }
                if (viewHolder.enterPortalButton != null) {
                    if (showEnterPortal && !externalBooking) {
                        // A missing key can arrive as null or as the literal text "null", and both
                        // count as having no key.
                        if (site.getKey()!=null && !site.getKey().equals("null")) {
                            viewHolder.enterPortalButton.setTag(site);
                            viewHolder.enterPortalButton.setVisibility(View.VISIBLE);
                            viewHolder.enterPortalButton.setActivated(true);
                        } else {        // no key: show faded button, or hide in some cases
                            // This app code keeps the button visible but not activated. The others
                            // hide it.
                            if (MainApp.getContext().getString(R.string.app_code).equals("clienttheta")) {
                                viewHolder.enterPortalButton.setActivated(false);
                            } else {
                                viewHolder.enterPortalButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            if (viewHolder.phoneIcon != null) { // show only for open sites with a phone number that can be called
                // All four conditions must hold. The app code here comes from mapperConfig rather
                // than from the string resource used elsewhere.
                if (!site.getPhone().isEmpty() && site.getOpeningDate().isEmpty() && canCallPhone() && MainApp.mapperConfig.getCode().equals("clienttheta")) {
                    viewHolder.phoneIcon.setTag(site.getPhone());
                    viewHolder.phoneIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.phoneIcon.setVisibility(View.GONE);
                }
            }

            if (site.getImage().length() > 0) {
                // Adds a size segment after the image host, so a resized variant is requested.
                String imgUrl = site.getImage().replace("img.vendor.example/", "img.vendor.example/600x400-t/");
                Glide.with(context).load(imgUrl).into(viewHolder.backgroundImage);
            } else {
                // Clearing stops Glide from showing the recycled row's old image.
                Glide.with(context).clear(viewHolder.backgroundImage);
            }
            if(externalBooking) {
                if(MainApp.getContext().getString(R.string.app_code).equals("clientiota")) {
                    viewHolder.hotelIcon.setVisibility(View.VISIBLE);
                    viewHolder.markerIcon.setVisibility(View.GONE);
                    viewHolder.nameText.setText(site.getAddress());
                    viewHolder.addressText.setText(site.getName());
                }
                // The lambda captures position and reads sites at click time, so it reflects the
                // list as it is when the user taps.
                viewHolder.itemView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookingUrl", sites.get(position).getBookingEngineUrl());
                    bundle.putString("name", sites.get(position).getName());
                    Fragment bookingFragment = new ExternalBookingFragment();
                    bookingFragment.setArguments(bundle);


                    FragmentTransaction transaction = MainActivity.currentFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                    transaction.replace(R.id.fragment_main, bookingFragment);
                    transaction.addToBackStack("externalBooking");
                    transaction.commit();

                });
            } else {
                if (viewHolder.hotelIcon != null) {
                    if (MainApp.getContext().getString(R.string.app_code).equals("clientiota")||MainApp.getContext().getString(R.string.app_code).equals("vendorapp")) {
                        viewHolder.hotelIcon.setVisibility(View.GONE);
                        viewHolder.markerIcon.setVisibility(View.VISIBLE);
                    }
                }
                    // When itemClickListener is null, no listener is set here and the row keeps
                    // any listener from an earlier bind.
                    if (itemClickListener != null)
                        viewHolder.itemView.setOnClickListener(itemClickListener);
            }
            if (MainApp.getContext().getString(R.string.app_code).equals("clientkappa")||MainApp.getContext().getString(R.string.app_code).equals("clientlambda")) {
                // The typeface is loaded from assets on every bind. For these app codes the layout
                // must contain both labels.
                Typeface typeface=Typeface.createFromAsset(context.getAssets(),
                        "fonts/" + context.getResources().getString(R.string.bold_font));
                viewHolder.nameText.setTypeface(typeface);
                viewHolder.portalLabel.setTypeface(typeface);
                viewHolder.bookLabel.setTypeface(typeface);
            }

        }
    }

    /**
     * Checks once per adapter whether any activity handles ACTION_VIEW for a sample tel URI, then
     * reuses the cached answer.
     */
    public final Boolean canCallPhone() {
        if (canCallPhoneCache == null) {
            final Uri number = Uri.parse("tel:123");
            canCallPhoneCache = (new Intent(Intent.ACTION_VIEW, number)).resolveActivity(MainApp.getContext().getPackageManager()) != null;
        }
        return canCallPhoneCache;
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // When show_short_list is "true", the larger card layout is used.
        int layoutId = MainApp.getContext().getString(R.string.show_short_list).equals("true") ? R.layout.adapter_site_big : R.layout.adapter_search_site;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new SiteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setSites(List<UserSite> newSites) {
        sites = newSites;
        notifyDataSetChanged();
    }
    /**
     * Writes the static flag, so it changes every adapter instance, including lists already shown
     * once they rebind.
     */
    public void setShowBookButton(boolean showButton) {
        showBookButton = showButton;
    }
    public void setShowEnterPortal(boolean showPortal) {
        showEnterPortal = showPortal;
    }
}
