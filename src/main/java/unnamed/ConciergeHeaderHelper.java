package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenlatia.mtpa.R;

/** Fills the toolbar's header: the app logo, a site header (name, address, brand logo), the title style. */
public class ConciergeHeaderHelper {
    public static final int TITLE_MODE_LOGO = 1;
    public static final int TITLE_MODE_TEXT = 2;

    /** Shows the app logo in the toolbar's custom view (ab_image_title). */
    public static void showLogo(Toolbar toolbar, Activity activity) {
        ImageView logo = toolbar.findViewById(R.id.ivHeaderLogo);
        if (logo != null) {
            logo.setImageResource(R.drawable.stub_launch);
            logo.setVisibility(View.VISIBLE);
        }
    }

    /** Shows a site header in place of the title. */
    public static void showHeader(Toolbar toolbar, String name, String address, int brandLogo, LayoutInflater inflater) {
        View header = toolbar.findViewById(R.id.llSiteHeader);
        if (header == null) {
            header = inflater.inflate(R.layout.ab_site_header, toolbar, false);
            toolbar.addView(header);
        }
        ((TextView) header.findViewById(R.id.tvHeaderName)).setText(name);
        ((TextView) header.findViewById(R.id.tvHeaderAddress)).setText(address);
        if (brandLogo != 0)
            ((ImageView) header.findViewById(R.id.ivHeaderBrand)).setImageResource(brandLogo);
        toolbar.setTitle("");
    }

    /** TITLE_MODE_TEXT shows the title in bold and hides the logo; TITLE_MODE_LOGO shows the logo. */
    public static void setTitleMode(Toolbar toolbar, int mode) {
        View logo = toolbar.findViewById(R.id.ivHeaderLogo);
        if (logo != null)
            logo.setVisibility(mode == TITLE_MODE_LOGO ? View.VISIBLE : View.GONE);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView)
                ((TextView) toolbar.getChildAt(i)).setTypeface(null, mode == TITLE_MODE_TEXT ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
