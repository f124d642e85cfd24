/*
 * Feeds a ViewPager with ready-made RecyclerViews: each page is the list itself, which the adapter
 * attaches to and detaches from the pager's container, and each page title is the list's tag.
 * setPages swaps the whole list and forces every page to be rebuilt.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The card map's pages: one list each, titled by its tag. */
public class PagesAdapter extends PagerAdapter {
    private final Context context;
    private List<RecyclerView> pages;

    public PagesAdapter(Context context, List<RecyclerView> pages) {
        this.context = context;
        this.pages = pages;
    }

    public void setPages(List<RecyclerView> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView page = pages.get(position);
        // A list without a layout manager shows nothing, so a vertical linear one is supplied on
        // first use.
        if (page.getLayoutManager() == null)
            page.setLayoutManager(new LinearLayoutManager(context));
        // A view that still has a parent cannot be added again, so a page still attached elsewhere
        // is detached first.
        if (page.getParent() != null)
            ((ViewGroup) page.getParent()).removeView(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a
        // swapped list shows up.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // String.valueOf turns a page without a tag into the text "null".
        return String.valueOf(pages.get(position).getTag());
    }
}
