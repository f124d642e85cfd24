/*
 * Serves a fixed list of ListView pages to a ViewPager. instantiateItem adds the ListView itself
 * to the container and returns that same object as the page key, which is why isViewFromObject can
 * simply compare by equality. Each page's title is its ListView's tag turned into a string, so
 * every ListView needs a non-null tag. setViews swaps the whole list and asks the pager to
 * rebuild.
 */
package unnamed;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListViewPagerAdapter extends PagerAdapter {

    public List<ListView> views;

    public ListViewPagerAdapter(Context context, List<ListView> listViews) {
        views = listViews;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The ListView object is the page key, so one ListView cannot appear at two positions at
        // once; adding a view that already has a parent throws.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // -2 makes the pager recreate every page when the data changes
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    public void setViews(ArrayList<ListView> arrayList) {

        views = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // A ListView without a tag makes this throw when the pager asks for titles.
        return views.get(position).getTag().toString();
    }
}
