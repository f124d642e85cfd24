/*
 * Renders booking search results as rows showing name, address and a "from" price. The list can be
 * swapped with setResults, and the row ids come from the sites. The book and portal buttons of the
 * shared row layout are always hidden here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;

import java.util.List;

/** The booking search's results: each site with its address and lowest price. */
public class ResultsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final, because setResults replaces the list.
     */
    private List<UserSite> results;

    public ResultsAdapter(Context context, List<UserSite> results) {
        this.context = context;
        this.results = results;
    }

    /**
     * Only the list is swapped; the rows refresh once the caller calls notifyDataSetChanged.
     */
    public void setResults(List<UserSite> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public UserSite getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The site's own id is used, so ids stay with their sites when the list is reordered.
        return results.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.adapter_search_site, parent, false);
        UserSite site = results.get(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(site.getName());
        ((TextView) view.findViewById(R.id.tvAddress)).setText(site.getAddress());
        TextView price = view.findViewById(R.id.bookingStartPrice);
        // The {PRICE} placeholder is replaced by the currency followed by the rounded price, with
        // no space; currency "€" and low price 12.5 give "€13".
        price.setText(context.getString(R.string.label_booking_low_price).replace("{PRICE}", site.getCurrency() + Math.round(site.getLowPrice())));
        // The price label is set even when hidden; it shows only for a low price above 0.
        price.setVisibility(site.getLowPrice() > 0 ? View.VISIBLE : View.GONE);
        // Both buttons are hidden on every bind, so a recycled row never shows them.
        view.findViewById(R.id.btnBook).setVisibility(View.GONE);
        view.findViewById(R.id.btnEnterPortal).setVisibility(View.GONE);
        return view;
    }
}
