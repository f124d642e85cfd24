/*
 * Shows each suggestion's description in a row and keeps its place id on the row's text view. The
 * filter the text field asks for never narrows the list. It returns the whole shared list and
 * redraws, so the rows always match whatever the caller has put in the list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenlatia.mtpa.R;

import java.util.List;

/** The place suggestions under the location field: each entry is {description, place id}; the list is filled from outside. */
public class PlacesAdapter extends BaseAdapter implements Filterable {
    /**
     * The caller's list is kept by reference, not copied, so entries the caller adds or removes
     * show up on the next redraw.
     */
    private final List<String[]> predictions;

    public PlacesAdapter(List<String[]> predictions) {
        this.predictions = predictions;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public String[] getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text and tag are rewritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_place, parent, false);
        TextView content = view.findViewById(R.id.tvContent);
        content.setText(getItem(position)[0]);
        // The place id, element 1, is stored as the text view's tag, so code that holds the view
        // can read it without the adapter.
        content.setTag(getItem(position)[1]);
        return view;
    }

    // The suggestions come from the server as typed, so the filter keeps them all.
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored: the results are always the full list with its current
                // size, including when the list is empty.
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results object is not read; the adapter still reads from the same list, so a
                // redraw is enough.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text used for a chosen entry is its description, element 0 of the array.
                return ((String[]) resultValue)[0];
            }
        };
    }
}
