package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.zenlatia.MainApp;
import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.ExternalActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the site's two map screens share: the map and its symbols, the places of the selected categories, the
 * paths, the categories panel, following the user's position, and opening a place's link or directions.
 */
public abstract class BaseMapFragment extends Fragment {
    public static final String MAP_STYLE = "mapbox://styles/mapbox/streets-v11";

    public MapView mapView;
    public MapboxMap mapboxMap;
    public SymbolManager symbolManager;
    public Symbol poiSymbol;
    public Symbol poiLabelSymbol;
    public Symbol locationSymbol;
    public ArrayList<PathItem> paths = new ArrayList<>();
    public final HashMap<Symbol, MapMarker> symbolMarkers = new HashMap<>();
    public final ArrayList<Symbol> categorySymbols = new ArrayList<>();
    public PathLoader pathLoader;
    public View cardWindow;
    public View geolocationButton;
    public LuFontIcon geolocationIcon;
    public ProgressBar geolocationProgress;
    public boolean geolocationActive = false;
    public AlertDialog alertDialog;
    public boolean animating = false;
    public boolean panelAnimating = false;
    public boolean categoriesShown = false;
    public boolean tabSwitchPending = false;
    public boolean tabSelectionLocked = false;
    public boolean directionsEnabled = false;
    public String mapStyle;

    /** Shows the label of a place: in the card window, on screens that have one. */
    public void showInformationLabel(MapMarker marker) {
        if (cardWindow != null)
            showMarkerInfo(marker);
    }

    public void hideInformationLabel() {
        if (cardWindow != null)
            cardWindow.setVisibility(View.GONE);
    }

    public abstract void showCategories();

    public abstract void hideCategories();

    /** Shows a place's title and description in the card window, or its label when the screen has no card. */
    public void showMarkerInfo(MapMarker marker) {
        if (marker == null)
            return;
        if (cardWindow == null) {
            showInformationLabel(marker);
            return;
        }
        ((TextView) cardWindow.findViewById(R.id.tvTitle)).setText(marker.getPlaceInfo().getTitle());
        ((TextView) cardWindow.findViewById(R.id.tvDescription)).setText(marker.getPlaceInfo().getDescription());
        cardWindow.setVisibility(View.VISIBLE);
    }

    /** Opens the categories panel if it is closed (after the user picked a page of it). */
    public void refreshPanel() {
        if (!categoriesShown && !panelAnimating) {
            panelAnimating = true;
            categoriesShown = true;
            showCategories();
        }
    }

    public void toggleCategories() {
        if (animating)
            return;
        animating = true;
        categoriesShown = !categoriesShown;
        if (categoriesShown)
            showCategories();
        else
            hideCategories();
    }

    /** Closes the card window and the categories panel. */
    public void closeOverlays() {
        if (cardWindow != null)
            cardWindow.setVisibility(View.GONE);
        if (categoriesShown) {
            categoriesShown = false;
            hideCategories();
        }
    }

    /** Loads the paths the portal asked for: {"path_id"} for one, all otherwise. */
    public void applyParams(JSONObject params) {
        try {
            pathLoader = new PathLoader();
            if (!params.optString("path_id").isEmpty())
                pathLoader.loadPath(params.optString("path_id"));
            else
                pathLoader.loadPaths();
        } catch (LocationException e) {
            e.printStackTrace();
        }
    }

    /** Puts a marker on each place of the selected categories, in place of the previous ones. */
    public void refreshCategoryMarkers() {
        if (symbolManager == null || mapboxMap == null || MainApp.getUser().getVisit() == null)
            return;
        for (Symbol symbol : categorySymbols) {
            symbolMarkers.remove(symbol);
            symbolManager.delete(symbol);
        }
        categorySymbols.clear();
        for (CategoryItem category : MainApp.getUser().getVisit().getMapCategories()) {
            if (!category.isSelected())
                continue;
            for (PlaceInfo place : category.getPlaces()) {
                MapMarker marker = new MapMarker(place, category.getColor(), category.getIcon(), getActivity(), mapboxMap.getStyle());
                Symbol symbol = symbolManager.create(marker);
                symbolMarkers.put(symbol, marker);
                categorySymbols.add(symbol);
            }
        }
    }

    /** Follows the user's position with a marker, the button showing progress until the first fix. */
    public void startGeolocation() {
        geolocationActive = true;
        if (geolocationProgress != null)
            geolocationProgress.setVisibility(View.VISIBLE);
        GpsLocationHelper.requestUpdates(new GpsLocationHelper.GpsLocationCallback() {
            @Override
            public void onLocationSearchStarted() {
            }

            @Override
            public void onProviderDisabled() {
                stopGeolocation();
                if (alertDialog != null)
                    alertDialog.show();
            }

            @Override
            public void onLocationFound(double latitude, double longitude, float accuracy) {
                if (geolocationProgress != null)
                    geolocationProgress.setVisibility(View.GONE);
                if (symbolManager == null || mapboxMap == null)
                    return;
                if (locationSymbol != null)
                    symbolManager.delete(locationSymbol);
                PlaceInfo me = new PlaceInfo("", latitude, longitude, "", "");
                locationSymbol = symbolManager.create(new MapMarker(me, getResources().getColor(R.color.colorAccent), getString(R.string.ic_pin), getActivity(), mapboxMap.getStyle()));
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(latitude, longitude)).build()), 500);
            }
        }, false, getActivity(), 5000);
    }

    public void stopGeolocation() {
        GpsLocationHelper.stop();
        geolocationActive = false;
        if (geolocationProgress != null)
            geolocationProgress.setVisibility(View.GONE);
        if (locationSymbol != null && symbolManager != null)
            symbolManager.delete(locationSymbol);
        locationSymbol = null;
    }

    /** The GPS dialog's cancel: the position is not followed. */
    public void dismissDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
        stopGeolocation();
    }

    public void openUrl(String url) {
        if (url == null || url.isEmpty() || getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), ExternalActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /** Asks a maps app for directions to "latitude,longitude". */
    public void openDirections(String position) {
        if (getActivity() != null && canShowDirections())
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + position)));
    }

    public boolean canShowDirections() {
        return getActivity() != null && new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=0,0")).resolveActivity(getActivity().getPackageManager()) != null;
    }

    public String buildMapStyle() {
        return MAP_STYLE;
    }

    /** The label of a path's start: the credits label and the path's credits. */
    public static String buildPathInfo(PathItem path, String creditsLabel) {
        return path.getCredits() == null || path.getCredits().isEmpty() ? "" : creditsLabel + " " + path.getCredits();
    }
}
