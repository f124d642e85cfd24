/*
 * Lists the card map's categories or paths as checkable rows. Each row mirrors its ListItem's
 * selected flag. A tap flips the flag in the item itself and then posts an EventBus event.
 * PathItems post a CategoryToggleEvent with the row's position and new state, and other items post
 * a CategoriesChangedEvent that carries no data.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** The card map's list of categories or paths: a tap selects or unselects the entry and tells the map. */
public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.Holder> {
    private final Context context;
    /**
     * The list is held by reference, and taps change the selected flag of its items directly.
     */
    private List<? extends ListItem> items;

    public MapListAdapter(Context context, List<? extends ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<? extends ListItem> items) {
        this.items = items;
        // Any new list triggers a full rebind of every row.
        notifyItemsChanged();
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform's multiple-choice row is a CheckedTextView, which is why the inflated view
        // is cast.
        return new Holder((CheckedTextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ListItem item = items.get(position);
        holder.view.setText(item.getName());
        holder.view.setChecked(item.isSelected());
        // The listener is replaced on each bind and captures the item and position of that bind.
        holder.view.setOnClickListener(v -> {
            // The model is flipped first, so the checkbox and the posted event both carry the new
            // state.
            item.setSelected(!item.isSelected());
            holder.view.setChecked(item.isSelected());
            // For a path, the position goes out as text, e.g. row 2 gives "2". Any other item
            // sends only the bare signal.
            EventBus.getDefault().post(item instanceof PathItem
                    ? new CategoryToggleEvent((PathItem) item, String.valueOf(position), item.isSelected())
                    : new CategoriesChangedEvent());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView view;

        Holder(CheckedTextView view) {
            super(view);
            this.view = view;
        }
    }
}
