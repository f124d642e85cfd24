/*
 * Lists filter values and tracks which ones are selected, showing each selected value as an
 * activated row. The selection holds values, not positions, so setItems keeps the selected values
 * that remain in the new list and drops the rest. setItemSelected changes the selection without
 * notifyDataSetChanged, while setSelected and setItems refresh the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of filter values (amenities, districts, categories) that the user selects; each value shows the
 * string resource named prefix + value, or the value itself when there is none.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final String prefix;
    private List<String> items;
    private final List<String> selected = new ArrayList<>();

    public FilterAdapter(Context context, List<String> items, String prefix) {
        this.context = context;
        this.items = items;
        this.prefix = prefix;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Example: with a and b selected and new items [b, c], only b stays selected.
        selected.retainAll(items);
        notifyDataSetChanged();
    }

    public void setItemSelected(boolean isSelected, int position) {
        // Removing first keeps a value from being added twice when it is selected again.
        selected.remove(items.get(position));
        if (isSelected)
            selected.add(items.get(position));
    }

    public String[] getSelected() {
        return selected.toArray(new String[0]);
    }

    public void setSelected(String[] values) {
        selected.clear();
        if (values != null)
            selected.addAll(Arrays.asList(values));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when setItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // getIdentifier returns 0 when no string resource has that name. For a prefix such as
        // "amenity_" and the value "wifi", it looks up a string named amenity_wifi.
        int label = context.getResources().getIdentifier(prefix + items.get(position), "string", context.getPackageName());
        view.setText(label != 0 ? context.getString(label) : items.get(position));
        // Set on every call, so a recycled row never keeps the selection state of the value it
        // showed before.
        view.setActivated(selected.contains(items.get(position)));
        return view;
    }
}
