/*
 * Shows entries as checkable rows and turns each tap into a bus event. The tap flips the entry's
 * own selected flag, so the state lives in the items and survives row reuse. A path posts a
 * CategoryToggleEvent; any other entry posts a CategoriesChangedEvent.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** The list map's list of categories or paths: a tap selects or unselects the entry and tells the map. */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends ListItem> items;

    public CategoryAdapter(Context context, List<? extends ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The platform's multiple-choice row is a
        // CheckedTextView, which the cast relies on.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        ListItem item = items.get(position);
        view.setText(item.getName());
        view.setChecked(item.isSelected());
        view.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            view.setChecked(item.isSelected());
            // For a path, the layer id is the row position as text (row 3 gives "3") and the
            // camera flag is the new selected state, so only selecting a path moves the camera.
            EventBus.getDefault().post(item instanceof PathItem
                    ? new CategoryToggleEvent((PathItem) item, String.valueOf(position), item.isSelected())
                    : new CategoriesChangedEvent());
        });
        return view;
    }
}
