package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlatia.model.TreeItem;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the user's search tree, given under "tree" as the tree map's text ({name=child, ...}): its items
 * with their brand logos; an item whose child is a tree of its own opens that level.
 */
public class SearchTreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sites_list, container, false);
        ListView list = view.findViewById(R.id.lvSites);
        List<TreeItem> items = items(getArguments() != null ? getArguments().getString("tree", "") : "");
        list.setAdapter(new ArrayAdapter<TreeItem>(getActivity(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getBrandLogo(), 0, 0, 0);
                return row;
            }
        });
        list.setEmptyView(view.findViewById(R.id.tvEmpty));
        list.setOnItemClickListener((parent, row, position, id) -> {
            String child = items.get(position).getChild();
            if (child.startsWith("{")) {
                Fragment level = new SearchTreeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tree", child);
                level.setArguments(bundle);
                MainActivity.currentFragmentManager().beginTransaction()
                        .replace(R.id.fragment_main, level).addToBackStack("searchTree").commit();
            }
        });
        return view;
    }

    /** The items of the level's text: its entries name=child, split at the commas outside nested levels. */
    static List<TreeItem> items(String tree) {
        List<TreeItem> items = new ArrayList<>();
        int depth = 0, start = 1;
        for (int i = 1; i < tree.length(); i++) {
            char c = tree.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if (depth > 0 && (c == '}' || c == ']')) {
                depth--;
            } else if (depth == 0 && (c == ',' || i == tree.length() - 1)) {
                String entry = tree.substring(start, i);
                if (entry.contains("="))
                    items.add(new TreeItem(entry.substring(0, entry.indexOf('=')).trim(), entry.substring(entry.indexOf('=') + 1)));
                start = i + 1;
            }
        }
        return items;
    }
}
