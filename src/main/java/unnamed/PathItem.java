/*
 * Holds one map route as fixed data (its id, list of points and credits) plus the start marker and
 * Mapbox symbol that map code sets later, both null until then.
 */
package unnamed;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.List;

/** A path (route) of the site's map: its id, points, author credits, and the marker and symbol of its start. */
public class PathItem extends ListItem {
    private final String pathId;
    private final List<Point> points;
    private final String credits;
    private MapMarker marker;
    private Symbol symbol;

    public PathItem(String pathId, String name, String icon, int color, List<Point> points, String credits) {
        super(name, icon, color, false);
        this.pathId = pathId;
        // The list is stored as given, not copied, so it is shared with the caller.
        this.points = points;
        this.credits = credits;
    }

    public String getPathId() {
        return pathId;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getCredits() {
        return credits;
    }

    public MapMarker getMarker() {
        return marker;
    }

    public void setMarker(MapMarker marker) {
        this.marker = marker;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }
}
