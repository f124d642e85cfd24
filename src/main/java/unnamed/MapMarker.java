package unnamed;

import android.app.Activity;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

/** The symbol of a place on the map: its marker image (in the place's colour, with its glyph) added to the style. */
public class MapMarker extends SymbolOptions {
    private final PlaceInfo placeInfo;
    private final int color;

    public MapMarker(PlaceInfo placeInfo, int color, String glyph, Activity activity, Style style) {
        this.placeInfo = placeInfo;
        this.color = color;
        String image = "marker-" + color + "-" + glyph;
        if (style != null && style.getImage(image) == null)
            style.addImage(image, AppUtils.createMapMarker(activity, placeInfo, glyph.isEmpty() ? ' ' : glyph.charAt(0), color));
        withLatLng(new LatLng(placeInfo.getLatitude(), placeInfo.getLongitude()));
        withIconImage(image);
    }

    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }

    public int getColor() {
        return color;
    }
}
