/*
 * Runs a Mapbox map screen with a sliding panel of two tabbed lists, map categories and paths,
 * whose selections decide which markers and path lines are drawn. onCreateView builds the views
 * and reads launch parameters from the "params" JSON argument. It then loads the style, creates
 * the SymbolManager and adds the site and POI markers, all asynchronously. List loading and
 * selection arrive as EventBus events; these rebuild the tabs, keep the select-all checkbox in
 * step, and add, show or hide path line layers. symbolMarkers maps symbols back to their markers
 * and one label symbol is kept at a time, so tapping a marker shows its label and tapping the
 * label opens its page.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenlatia.MainApp;
import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.PortalWebViewActivity;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment2 extends BaseMapFragment implements MapboxMap.OnMapClickListener {
    /**
     * One inflated label view reused for every marker: buildInformationView refills it and
     * showInformationLabel renders it into a bitmap for the map.
     */
    public View                infoWindowView;
    /**
     * Pages shown by the pager, in tab order, with the category list first and the path list
     * second. Either list is removed when its data is empty, so a page index can shift from one
     * load to the next.
     */
    public ArrayList<ListView> listViews;
    public ListViewPagerAdapter tabPagerAdapter;
    /**
     * Static, so the adapter is shared by every instance of this fragment; it is rebuilt on each
     * CategoriesLoadedEvent.
     */
    public static CategoryAdapter categoryAdapter;
    public ListView            categoryListView;
    public ListView            pathListView;
    public ViewPager           viewPager;
    public TabLayout           tabLayout;
    /**
     * Only switched off here, when a tab is picked by hand in the "nemea" app.
     */
    public boolean             autoSelectEnabled = true;

    /**
     * POI to mark when the style loads; set from the launch parameters and replaced by the POI
     * callback.
     */
    public PlaceInfo           selectedPoi;

    public static boolean      isAutoSelectEnabled(MapFragment2 mapFragment) { return mapFragment.autoSelectEnabled; }

    public LinearLayout showCategoriesLayout;
    public TextView categoriesIcon;
    public LinearLayout categoriesLayout;
    public static LinearLayout getShowCategoriesLayout(MapFragment2 mapFragment) { return mapFragment.showCategoriesLayout; }

    public static ArrayList getListViews(MapFragment2 mapFragment) { return mapFragment.listViews; }

    /**
     * Set once addMapSymbols has run on the loaded style; category markers are refreshed only
     * after that.
     */
    public boolean             mapReady = false;

    /**
     * Path requested by the launch parameters or the path callback. 0 means none, and a positive
     * id selects the matching path when paths load.
     */
    public int                 pathId = 0;

    /**
     * Symbol of the label currently on the map; a click on this symbol opens the marker link
     * instead of showing a label again.
     */
    public Symbol selectedSymbol;

    public CheckBox selectAllCheckBox;

    /**
     * Returns the new value, because the body is an assignment expression.
     */
    public static boolean setAutoSelectEnabled(MapFragment2 mapFragment, boolean enabled) { return mapFragment.autoSelectEnabled = enabled; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container nothing is inflated and no map is set up.
        if (container == null) return null;

        User user = MainApp.getUser();
        // Mapbox has to be initialised with the access token before the layout that holds the
        // MapView is inflated.
        Mapbox.getInstance(MainApp.getInstance().getApplicationContext(), getString(R.string.mapbox_access_token));

        View result = inflater.inflate(R.layout.portal_fragment_map_legacy, container, false);
        // Puts back the user read before inflation, so later MainApp.getUser calls see that same
        // object.
        MainApp.setUser(user);

        //init infoWindow
        infoWindowView = inflater.inflate(R.layout.info_window_marker_embed_legacy, container, false);

        //Map
        super.onCreate(savedInstanceState);

        //init the mapView
        mapView = (MapView) result.findViewById(R.id.mapview);
        // MapView needs each lifecycle call forwarded to it, starting here; the lifecycle
        // overrides below forward the rest.
        mapView.onCreate(savedInstanceState);

        // ListView
        viewPager = (ViewPager) result.findViewById(R.id.container);

        //Onglets
        tabLayout = (TabLayout) result.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Create pager
        this.listViews = new ArrayList<>();
        // Both lists come from one layout. Their tags carry the tab titles, set in the same order
        // as the lists are added to listViews below.
        categoryListView = (ListView) inflater.inflate(R.layout.fragment_map_list_view_legacy, container, false);
        pathListView     = (ListView) inflater.inflate(R.layout.fragment_map_list_view_legacy, container, false);
        pathListView.setTag(getString(R.string.map_title_paths_tab));
        categoryListView.setTag(getString(R.string.map_title_categories_tab));

        listViews.add(this.categoryListView);
        listViews.add(this.pathListView);

        tabPagerAdapter = new ListViewPagerAdapter(getContext(), this.listViews);
        viewPager.setAdapter(tabPagerAdapter);


        selectAllCheckBox = result.findViewById(R.id.cbAllCategories);
        categoriesLayout = result.findViewById(R.id.mapCategories);

        Bundle bundle = getArguments();

        try{
            // Parsing the params argument comes first. If it throws, every remaining step of this
            // block is skipped, including the EventBus registration, the click listeners and
            // applyParams.
            JSONObject obj = new JSONObject(bundle.getString("params"));

            //Init toolbar
            EventBus.getDefault().post(new TitleEvent(getString(R.string.map_title_map)));
            // Registration lets the onEvent methods below receive load, change and toggle events;
            // onDestroyView unregisters.
            EventBus.getDefault().register(this);

            if (MainApp.getUser() != null && MainApp.getUser().getVisit() != null) {
                MainApp.getUser().getVisit().mapData();
            }

            // A tap anywhere on the row flips the checkbox, and the new state is then applied to
            // every item of the list in the current tab.
            result.findViewById(R.id.lSelectAll).setOnClickListener(view -> {
                    // Toggle the select-all checkbox
                    selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());

                    boolean isChecked = selectAllCheckBox.isChecked();

                    // check which list is shown in the current tab
                    int selectedViewId = viewPager.getCurrentItem();
                    // The pager's current index is used to index listViews, which is empty once
                    // both lists have been removed.
                    if (listViews.isEmpty())  return;

                    if (listViews.get(selectedViewId) == categoryListView) {
                        // select all categories in the current adapter
                        for (int i = 0; i < MainApp.getUser().getVisit().getMapCategories().size(); i++) {
                            // Categories are read straight from the visit; a single
                            // CategoriesChangedEvent after the loop redraws them all at once.
                            CategoryItem item = (CategoryItem) MainApp.getUser().getVisit().getMapCategories().get(i);
                            item.setSelected(isChecked);
                        }

                        EventBus.getDefault().post(new CategoriesChangedEvent());

                    }
                    if (listViews.get(selectedViewId) == pathListView) {
                        // select all paths in the current adapter
                        PathItem item;
                        CategoryAdapter adapter = (CategoryAdapter) pathListView.getAdapter();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            item = (PathItem) adapter.getItem(i);
                            if (item != null) {
                                item.setSelected(isChecked);
                                // The layer id is the item index as text, so index 2 gives
                                // "linelayer2". Paths loading uses the same index, so both reach
                                // the same line layer.
                                EventBus.getDefault().post(new CategoryToggleEvent(item, i + "", false)); // false doesn't move camera when toggling all
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });


            // Alertes
            AlertDialog.Builder builder = new AlertDialog.Builder(result.getContext(), R.style.Theme_AlertDialog);
            builder.setMessage(R.string.error_gps_desactivated);
            builder.setPositiveButton(R.string.label_activate, (dialog, id) -> {
                if (getActivity() != null) {
                    Intent callGPSSettingIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings with request code 2, so the activity
                    // result can be told apart.
                    getActivity().startActivityForResult(callGPSSettingIntent, 2);
                }
            });
            builder.setNegativeButton(R.string.logout_cancel, (dialog, id) -> {
                this.dismissDialog();
            });
            alertDialog = builder.create();


            selectedPoi = null;
            if (!obj.optString("poi_name").isEmpty()) {
                // The location is packed as "lat,long", for example 48.85 and 2.35 become
                // "48.85,2.35".
                selectedPoi = new PlaceInfo(obj.getString("poi_name"), obj.getDouble("gps_lat") + "," + obj.getDouble("gps_long"),  obj.getString("poi_address"), "");
            }

            pathId = 0;
            // optString yields an empty string for a missing key, so getInt runs only when path_id
            // is present.
            if (!obj.optString("path_id").isEmpty()) {
                pathId = obj.getInt("path_id");
            }

            // Only phones get the collapsible panel and these listeners; on tablets the tabs are
            // shown directly.
            if (AppUtils.getTablet() == false) {
                categoriesLayout = (LinearLayout) result.findViewById(R.id.mapCategories);
                categoriesIcon = (TextView) result.findViewById(R.id.show_categories_icon);
                showCategoriesLayout = (LinearLayout) result.findViewById(R.id.showCategories);
                showCategoriesLayout.setOnClickListener(view -> {
                    toggleCategories();

                    // hide the information label
                    hideInformationLabel();
                });

                // Taps on the tab container act like a tap on the show-categories button.
                result.findViewById(R.id.tab_container).setOnClickListener(view -> showCategoriesLayout.performClick());

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Reselecting the current tab toggles the panel open or closed.
                        MapFragment2.getShowCategoriesLayout((MapFragment2) MapFragment2.this).performClick();
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // While tabSelectionLocked is set, a tab change neither toggles the panel
                        // nor changes auto-select.
                        if (tabSelectionLocked) return;

                        // disable auto select categories when tab is selected
                        if (MapFragment2.isAutoSelectEnabled(MapFragment2.this) && MainApp.getInstance().getString(R.string.app_code).equals("nemea"))
                            MapFragment2.this.setAutoSelectEnabled(MapFragment2.this, false);

                        MapFragment2.getShowCategoriesLayout((MapFragment2) MapFragment2.this).performClick();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                });
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the select-all checkbox in step with the list on the newly shown page.
                    syncSelectAll(MapFragment2.this, (ListView) MapFragment2.getListViews(MapFragment2.this).get(position));
                }
            });


            //Geolocation
            geolocationButton  = result.findViewById(R.id.btnGeolocation);
            geolocationIcon = (LuFontIcon) result.findViewById(R.id.lfiGeolocation);
            geolocationProgress  = result.findViewById(R.id.pbGeolocation);

            geolocationButton.setOnClickListener((view) -> {
                // One button both starts and stops geolocation, chosen by geolocationActive.
                if (!geolocationActive) startGeolocation(); else stopGeolocation();
            });

            // When the visit masks its location the home button gets no listener, matching
            // addMapSymbols, which then draws no site marker.
            if (!MainApp.getUser().getVisit().maskLocation) result.findViewById(R.id.btnSiteHome).setOnClickListener((view) -> {
                mapView.getMapAsync(map ->  {
                    // Re-centres on the site at the current zoom, animated over 700 ms.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder()
                                    .target(new LatLng(MainApp.getUser().getVisit().getSite().getLatitude(), MainApp.getUser().getVisit().getSite().getLongitude()))
                                    .build()
                    ), 700);
                });
            });

            // applyParams gets the same parsed params after all views and listeners above are in
            // place.
            applyParams(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Computed before the map loads, because buildInformationView reads it for every label.
        directionsEnabled = canShowDirections();

        mapView.getMapAsync(mapboxMap -> {
            this.mapboxMap = mapboxMap;

            // Symbols can only be created once the style is loaded, so the SymbolManager, click
            // handling and markers all wait for this callback.
            mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", style -> {
                symbolManager = new SymbolManager(mapView, mapboxMap, style);
                // Overlap is allowed so labels and markers stay drawn even where they cover each
                // other.
                symbolManager.setIconAllowOverlap(true);
                symbolManager.setTextAllowOverlap(true);

                mapboxMap.addOnMapClickListener(MapFragment2.this);
                symbolManager.addClickListener((OnSymbolClickListener) symbol -> {
                    // Symbols missing from symbolMarkers are ignored. Returning true reports the
                    // click as handled.
                    MapMarker marker = symbolMarkers.get(symbol);
                    if (marker != null) {
                        // A first tap on a marker shows its label. A tap on that label, which is
                        // selectedSymbol, opens the marker's page and directions.
                        if (symbol != selectedSymbol) {
                            showInformationLabel(marker);
                        } else {
                            openMarkerLink(marker);
                        }
                    }
                    return true;
                });

               // Adds the site and POI markers, then marks the map ready.
               addMapSymbols(style);
            });
        });

        setHasOptionsMenu(true);

        // Handle POI selection
        PortalWebViewActivity.JsonCallback cbPoiSelected = o -> mapView.getMapAsync(map -> {
            try {
                if (poiSymbol != null) {
                    symbolManager.delete(poiSymbol);
                    poiLabelSymbol = null;
                }

                if (poiLabelSymbol != null) {
                    symbolManager.delete(poiLabelSymbol);
                    poiLabelSymbol = null;
                }

                //Add the marker to the map
                selectedPoi = new PlaceInfo(o.getString("poi_name"), o.getDouble("gps_lat") + "," + o.getDouble("gps_long"),  o.getString("poi_address"), "");
                MapMarker marker = new MapMarker(selectedPoi, getResources().getColor(R.color.colorAccent), getString(R.string.ic_pin), getActivity(), map.getStyle());
                showInformationLabel(marker);
                Symbol symbol = symbolManager.create(marker);
                // Both fields hold the new symbol, which is what the next call of this callback
                // deletes.
                poiSymbol = poiLabelSymbol = symbol;

                // Registering the symbol lets a tap on it show its label.
                symbolMarkers.put(symbol, marker);

                //Move the camera to the place
                map.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(new LatLng(o.getDouble("gps_lat"), o.getDouble("gps_long")))
                                .zoom(14)
                                .build()
                ), 1000, new CameraAnimationCallback(MapFragment2.this));
            }  catch (JSONException je) {
               je.printStackTrace();
            }
        });

        PortalEvents.getInstance().setPoiListener(cbPoiSelected);

        // Runs when paths are requested from outside: a given path_id loads that one path,
        // otherwise every path is loaded.
        PortalWebViewActivity.JsonResultCallback pathCallback = json -> {
            try {
                //Requested a path
                pathId = 0;
                if (!json.optString("path_id").isEmpty()) {
                    pathId = json.getInt("path_id");
                }

                // A new PathLoader is created for each request.
                pathLoader = new PathLoader();
                if (!json.optString("path_id").isEmpty()) {
                    pathLoader.loadPath(Integer.toString(json.getInt("path_id")));
                } else {
                    pathLoader.loadPaths();
                }
            } catch (LocationException | JSONException le) {
                le.printStackTrace();
            }
        };
        PortalEvents.getInstance().setPathListener(pathCallback);

        return result;
    }

    @Override
    public void showInformationLabel(MapMarker marker) {
        // Only one label is kept: the previous label symbol is removed before the new one is
        // built.
        hideInformationLabel();
        mapboxMap.getStyle(style -> {
            // Each label uses the same style image name "info", so adding it replaces the bitmap
            // of the previous label.
            style.addImage("info", createBitmapFromView(buildInformationView(marker)));
            // The icon offset moves the label off the marker point, 2 px left and 140 px up, so it
            // sits above the marker icon.
            Symbol symbol = selectedSymbol = symbolManager.create(
                    new MarkerSymbolOptions(marker.getPlaceInfo())
                            .withLatLng(marker.getLatLng())
                            .withIconImage("info")
                            .withIconOffset(new Float[] {
                                    -2f, -140f
                            })
            );
            // Mapping the label to the same marker is what lets a tap on the label open that
            // marker's link.
            symbolMarkers.put(symbol, marker);
        });
    }

    @Override
    public void hideInformationLabel() {
        // Removes both the click mapping and the symbol itself.
        if (selectedSymbol != null) {
            symbolMarkers.remove(selectedSymbol);
            symbolManager.delete(selectedSymbol);
        }
    }

    public final Bitmap createBitmapFromView(View view) {
        // An UNSPECIFIED spec of size 0 lets the view measure at its natural size, which then sets
        // the bitmap size.
        int width = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        // The view must be laid out at its measured size before drawing, or its children would
        // have no bounds.
        view.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        // Starts fully transparent, so only the drawn parts of the label show on the map.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // Open the marker's page and the directions to it
    public final void openMarkerLink(final MapMarker marker) {
        PlaceInfo info = marker.getPlaceInfo();
        if (info != null) {
            // {MEDIA} in the URL becomes "browser" on tablets and "smartphone" on phones, so
            // "page/{MEDIA}" turns into "page/smartphone".
            openUrl(info.getUrl().replace("{MEDIA}", AppUtils.getTablet() ? "browser" : "smartphone"));
            // Directions take the target as "lat,long".
            openDirections(info.getLatitude() + "," + info.getLongitude());
        }
    }

    /**
     * Static entry point used by the page change listener.
     */
    public static void syncSelectAll(MapFragment2 mapFragment,  ListView currentListView) {
        mapFragment.updateSelectAllCheck(currentListView);
    }

    // Set the initial state of the checkbox based on whether all items are selected
    public final void updateSelectAllCheck(ListView currentListView) {
        // The box ends up checked only when every item of the given list is selected. An empty
        // list, or a list that is neither of the two, leaves it checked.
        if (currentListView == categoryListView) {
            for (Object element : MainApp.getUser().getVisit().getMapCategories()) {
                if (!((CategoryItem) element).isSelected()) {
                    selectAllCheckBox.setChecked(false);
                    return;
                }
            }
        } else if (currentListView == pathListView) {
            // paths is the list delivered by the last PathsLoadedEvent.
            for (ListItem item : paths) {
                if (!((PathItem) item).isSelected()) {
                    selectAllCheckBox.setChecked(false);
                    return;
                }
            }
        }

        selectAllCheckBox.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CategoriesLoadedEvent event) {
        // The adapter is rebuilt even if the pager has no adapter yet and the method returns next.
        categoryAdapter = new CategoryAdapter(getActivity(), MainApp.getUser().getVisit().getMapCategories());
        if (this.viewPager.getAdapter() == null) return;

        // if no categories, remove categoryListView
        if (MainApp.getUser().getVisit().getMapCategories().size() == 0) {
            // Removing the category list moves the path list to page 0.
            listViews.remove(categoryListView);
            // The pager adapter is told first so its count reflects the removal; if no page is
            // left, the whole panel is hidden.
            this.viewPager.getAdapter().notifyDataSetChanged();

            // hide the categories panel
            if (this.viewPager.getAdapter().getCount() == 0) this.categoriesLayout.setVisibility(View.GONE);
        } else {
            // categories always come first
            if (!listViews.contains(categoryListView))  listViews.add(0, categoryListView);

            // A missing category list is put back at index 0 so categories stay the first tab. The
            // adapter is then attached, and CategoriesChangedEvent redraws the markers.
            this.categoryListView.setAdapter(categoryAdapter);
            EventBus.getDefault().post(new CategoriesChangedEvent());
        }

        // Tablets always show the tabs, whatever the page count.
        if (AppUtils.getTablet() == true) {
            tabLayout.setVisibility(View.VISIBLE);
            return;
        }

        // one list only: show the categories button instead of the tabs
        if (this.viewPager.getAdapter().getCount() == 1) {
            // One page shows the categories button and hides the tabs, two pages do the opposite.
            // With zero pages neither branch runs, and the panel has already been hidden above.
            showCategoriesLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
        if (this.viewPager.getAdapter().getCount() == 2) {
            showCategoriesLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(CategoriesChangedEvent event) {
        // MAIN_ORDERED queues delivery on the main thread, so a post made from a main-thread
        // handler is handled only after that handler returns.
        updateSelectAllCheck(categoryListView);

        // Markers are redrawn only after addMapSymbols has set mapReady and while categories
        // exist; before that the event only updates the checkbox.
        if (this.categoryAdapter != null && mapReady && MainApp.getUser().getVisit().getMapCategories().size() > 0) {
            this.categoryAdapter.notifyDataSetChanged();
            mapView.getMapAsync(map -> refreshCategoryMarkers());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PathsLoadedEvent event) {
        this.paths = event.getPaths();
        if (this.viewPager.getAdapter() == null) return;

        // if no paths, remove pathListView
        if (this.paths.isEmpty()) {
            // Here the pager is refreshed through setViews with the shortened list.
            listViews.remove(pathListView);
            tabPagerAdapter.setViews(listViews);

            // hide the categories panel
            if (this.viewPager.getAdapter().getCount() == 0) this.categoriesLayout.setVisibility(View.GONE);
        } else {
            // check if pathListView is in listViews before adding it
            if (!listViews.contains(pathListView))  listViews.add(pathListView);

            // The adapter holds this.paths in order, so an item's position equals paths.indexOf,
            // the layer id used for the toggles below.
            CategoryAdapter adapter = new CategoryAdapter(getContext(), this.paths);
            this.pathListView.setAdapter(adapter);

            // select the requested paths
            if (event.getSelectedPathId() != null) {
                for (ListItem item : this.paths) {
                    PathItem pathItem = (PathItem) item;
                    if (pathItem.getPathId().equals(event.getSelectedPathId())) {
                        // Select the path
                        pathItem.setSelected(selectAllCheckBox.isChecked());
                        EventBus.getDefault().post(new CategoryToggleEvent((PathItem) pathItem, paths.indexOf(pathItem) + "", false));
                        adapter.notifyDataSetChanged();
                    }
                    // A positive pathId selects the matching path. Ids are compared as strings, so
                    // 12 matches "12".
                    if (pathId > 0 && pathItem.getPathId().equals(Integer.toString(pathId))) {
                        // Select the path
                        pathItem.setSelected(true);
                        EventBus.getDefault().post(new CategoryToggleEvent((PathItem) pathItem, paths.indexOf(pathItem) + "", false));
                    }
                }
            }
        }

        // Tablets always show the tabs, whatever the page count.
        if (AppUtils.getTablet() == true) {

            tabLayout.setVisibility(View.VISIBLE);
            return;
        };

        // one list only: show the categories button instead of the tabs
        if (this.viewPager.getAdapter().getCount() == 1) {
            showCategoriesLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
        if (this.viewPager.getAdapter().getCount() == 2) {
            showCategoriesLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void addMapSymbols(final Style style) {
        mapView.getMapAsync(map -> {
            // Compass and attribution are turned off on each map load.
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setAttributionEnabled(false);
            if (!MainApp.getUser().getVisit().maskLocation) {
                // The site marker is built only when the visit does not mask its location.
                PlaceInfo placeInfo = new PlaceInfo(MainApp.getUser().getVisit().getSite().getName(), MainApp.getUser().getVisit().getSite().getLatitude(), MainApp.getUser().getVisit().getSite().getLongitude(),  MainApp.getUser().getVisit().getSite().getAddress(), "");
                MapMarker siteLocation = new MapMarker(placeInfo, Color.BLACK, getString(R.string.ic_home), getActivity(), style);
                // The site label is created before the POI marker, so it is the label on screen
                // when the map first opens.
                showInformationLabel(siteLocation);
                Symbol symbol = symbolManager.create(siteLocation);
                symbolMarkers.put(symbol, siteLocation);
            }

            if (selectedPoi != null) {
                MapMarker marker = new MapMarker(this.selectedPoi, getResources().getColor(R.color.colorAccent), getString(R.string.ic_pin), getActivity(), style);
                // This symbol, stored in poiSymbol and poiLabelSymbol, is what the POI callback
                // deletes later. The separate symbol created next is the one mapped for clicks.
                poiLabelSymbol = poiSymbol = symbolManager.create(marker);

                Symbol symbol = symbolManager.create(marker);
                symbolMarkers.put(symbol, marker);
            }

            // Set after the markers exist, so the CategoriesLoadedEvent posted next leads to a
            // CategoriesChangedEvent that can now draw category markers.
            mapReady = true;
            // Each step of the chain is null-checked before the categories are counted.
            if (MainApp.getUser() != null && MainApp.getUser().getVisit() != null && MainApp.getUser().getVisit().getMapCategories() != null && MainApp.getUser().getVisit().getMapCategories().size() > 0) {
                EventBus.getDefault().post(new CategoriesLoadedEvent());
            }
        });
    }

    public final View buildInformationView(final MapMarker marker) {
        PlaceInfo info = marker.getPlaceInfo();
        if (info != null) {
            // After a 200 ms delay, the camera centres on the place in a 200 ms animation.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                CameraPosition position = new CameraPosition.Builder()
                    .target(new LatLng(info.getLatitude(), info.getLongitude()))
                    .build();

                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 200);
            }, 200);

            // The same view serves every marker, so each call overwrites the text, colour, tag and
            // listeners set for the previous one.
            TextView tvTitle = (TextView) infoWindowView.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) infoWindowView.findViewById(R.id.tvDescription);
            tvTitle.setText(info.getTitle());
            tvTitle.setBackgroundColor(marker.getColor());
            if (info.getDescription() != null && info.getDescription().length() > 0) {
                // The description is set only when non-empty, and is parsed as HTML.
                tvDescription.setText(Html.fromHtml(info.getDescription()));
            }
            // The URL travels in the title's tag and is read back at click time by the listeners
            // below.
            tvTitle.setTag(info.getUrl());

            // Without directions, a tap anywhere on the label view opens the page. With
            // directions, the direction button gets the coordinates and only the title opens the
            // page.
            if (!MapFragment2.this.directionsEnabled) {
                infoWindowView.setOnClickListener(view -> {
                    TextView title = view.findViewById(R.id.tvTitle);
                    String url = title.getTag().toString().replace("{MEDIA}", AppUtils.getTablet()? "browser":"smartphone");
                    openUrl(url);
                });
            } else {
                View btnDirection = infoWindowView.findViewById(R.id.btnMapDirection);
                btnDirection.setVisibility(View.VISIBLE);
                btnDirection.setOnClickListener(view -> openDirections((String)view.getTag()));
                // The tag is set after the listener, but the listener reads it only when clicked.
                btnDirection.setTag(info.getLatitude() + "," + info.getLongitude());
                tvTitle.setOnClickListener(view -> {
                    TextView title = view.findViewById(R.id.tvTitle);
                    String url = title.getTag().toString().replace("{MEDIA}", AppUtils.getTablet()? "browser":"smartphone");
                    openUrl(url);
                });
            }
        }
        return infoWindowView;
    }

    // Draw a line on the map for the specified path
    public final void showPathLayer(final PathItem pathItem, final String id, final boolean animateCamera)
    {
        // Waits for both the map and the style, so toggle events posted before the map loads still
        // draw.
        this.mapView.getMapAsync(map -> map.getStyle(style -> {
            // Look for current path marker
            MapMarker pathMarker = pathItem.getMarker();

            // start point
            Point origin = (Point) pathItem.getPoints().get(0);
            // The layer and source ids come from id: "3" gives "linelayer3" over "line-source3".
            // An existing layer is reused, and later toggles only change its visibility.
            Layer pathLineLayer = style.getLayer("linelayer" + id);

            if (pathLineLayer == null) {
                Feature feature = Feature.fromGeometry(
                        LineString.fromLngLats(pathItem.getPoints()));

                // The line feature carries isPath and path_id properties alongside its geometry.
                feature.addBooleanProperty("isPath", true);
                feature.addStringProperty("path_id", pathItem.getPathId());

                FeatureCollection pathLineFeatureCollection = FeatureCollection.fromFeatures(new Feature[]{feature});
                GeoJsonSource pathLineSource = new GeoJsonSource("line-source" + id, pathLineFeatureCollection);
                style.addSource(pathLineSource);

                pathLineLayer = new LineLayer("linelayer" + id, "line-source" + id);
                // Round caps, mitre joins, 6 px width and 0.9 opacity, coloured by the path's own
                // colour.
                pathLineLayer.setProperties(
                        PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                        PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                        PropertyFactory.lineWidth(6f),
                        PropertyFactory.lineOpacity(.9f),
                        PropertyFactory.lineColor(pathItem.getColor())
                );
                style.addLayer(pathLineLayer);
            }

            if (pathMarker == null) {
                // The path marker is built once, at the start point, with the path info as its
                // description, and is cached on the item.
                String credits = BaseMapFragment.buildPathInfo(pathItem, getString(R.string.map_title_credits));
                PlaceInfo placeInfo = new PlaceInfo(pathItem.getName(), origin.latitude(), origin.longitude(), credits, "");
                placeInfo.setOrder(999999);

                pathMarker = new MapMarker(placeInfo, (pathItem.getColor()), String.valueOf(pathItem.getIcon()), getActivity(), style);
                pathItem.setMarker(pathMarker);
            }

            if (pathItem.isSelected()) {
                pathLineLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));

                // A path that already has its symbol is left as it is, so switching it on twice
                // adds no duplicate symbol or label.
                if (pathItem.getSymbol() != null) return;

                Symbol symbol = symbolManager.create(pathMarker);
                pathItem.setSymbol(symbol);

                symbolMarkers.put(symbol, pathMarker);

                // show the information label of the path
                showInformationLabel(pathMarker);

                // Zooms to 14 over 500 ms; bulk toggles pass false and skip this.
                if (animateCamera) {
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder()
                                    .zoom(14)
                                    .target(pathMarker.getLatLng())
                                    .build()), 500);
                }
            } else {
                // Unselecting hides the line but keeps the layer and source for reuse, and removes
                // the start symbol.
                pathLineLayer.setProperties(PropertyFactory.visibility(Property.NONE));
                Symbol symbol = pathItem.getSymbol();
                if (symbol != null) symbolManager.delete(symbol);
                pathItem.setSymbol(null);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CategoryToggleEvent event) {
        // The checkbox is checked against the path list, whichever list is on screen.
        updateSelectAllCheck(pathListView);
        showPathLayer(event.getPathItem(), event.getLayerId(), event.shouldAnimateCamera());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (symbolManager != null) symbolManager.onDestroy();
        // The SymbolManager is destroyed before the map view it draws on.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing both PortalEvents listeners stops their callbacks from reaching this fragment
        // once its view is gone.
        PortalEvents.getInstance().setPoiListener(null);
        PortalEvents.getInstance().setPathListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Geolocation is stopped whenever the fragment pauses.
        stopGeolocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void showCategories() {
        // The slide distance is the height in the layout params: 300 gives a slide from -300 to 0.
        int height = categoriesLayout.getLayoutParams().height;
        ObjectAnimator moveDown;
        moveDown = ObjectAnimator.ofFloat(categoriesLayout, "translationY", -1 * height, 0);

        AnimatorSet animationSet = new AnimatorSet();

        animationSet.setDuration(110);
        animationSet.playTogether(moveDown);

        // The icon turns from 90 to -90 degrees in the same 110 ms.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(categoriesIcon, "rotation", 90, -90);
        animationSet.playTogether(rotate);

        animationSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // animating is cleared only when the animation ends.
                animating = false;
            }
        });

        // First make it visible
        categoriesLayout.setVisibility(View.VISIBLE);

        animationSet.start();
    }

    @Override
    public void hideCategories() {
        int height = categoriesLayout.getLayoutParams().height;

        ObjectAnimator moveUp;
        // Slides from 0 up to minus the layout height in 110 ms.
        moveUp = ObjectAnimator.ofFloat(categoriesLayout, "translationY", 0, -1 * height);

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setDuration(110);
        animationSet.playTogether(moveUp);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(categoriesIcon, "rotation", -90, 90);
        animationSet.playTogether(rotate);

        animationSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the panel's space in the layout once the slide ends.
                animating = false;
                // Then make it invisible
                categoriesLayout.setVisibility(View.INVISIBLE);
            }
        });
        animationSet.start();
    }

    @Override
    public boolean onMapClick(@androidx.annotation.NonNull LatLng point) {
        // A tap on the empty map closes the open label.
        hideInformationLabel();
        return true;
    }
}
