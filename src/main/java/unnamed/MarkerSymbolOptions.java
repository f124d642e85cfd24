/*
 * Map symbol options that also carry the PlaceInfo they were made for; no position or icon is set
 * here.
 */
package unnamed;

import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

/** The symbol of a place's information label. */
public class MarkerSymbolOptions extends SymbolOptions {
    private final PlaceInfo placeInfo;

    public MarkerSymbolOptions(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }

    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }
}
