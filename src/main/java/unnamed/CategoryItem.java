package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A category of places of the site's map, with its places. */
public class CategoryItem extends ListItem {
    private final List<PlaceInfo> places = new ArrayList<>();

    public CategoryItem(String name, String icon, int color, boolean selected) {
        super(name, icon, color, selected);
    }

    public List<PlaceInfo> getPlaces() {
        return places;
    }
}
