/*
 * Feeds a ViewPager from a string array read once at construction. Each page is a centered
 * TextView created on demand and added to the container. That view also serves as the page's key,
 * and it is removed when the pager discards the page.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenlatia.mtpa.R;

/** The onboarding carousel's pages: one page for each text of the welcome_slides array. */
public class WelcomeSliderAdapter extends PagerAdapter {
    private final Context context;
    private final String[] slides;

    public WelcomeSliderAdapter(Context context) {
        this.context = context;
        // getCount and every page come from this array, which is read only once.
        this.slides = context.getResources().getStringArray(R.array.welcome_slides);
    }

    @Override
    public int getCount() {
        return slides.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(slides[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed, because nothing else is kept per position.
        container.removeView((View) object);
    }
}
