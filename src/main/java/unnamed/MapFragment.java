/*
 * Builds a map screen with a Mapbox map and a two-page filter panel (categories, then paths) that
 * is switched by two filter buttons and a tab bar. On creation the "params" JSON argument may
 * supply a POI to pin and a path id to select. Once the map's streets style has loaded, a home
 * marker and the POI pin are placed and mapReady is set. EventBus events then drive the panel:
 * CategoriesLoadedEvent attaches the category adapter and posts CategoriesChangedEvent, which
 * refreshes category markers; PathsLoadedEvent fills the paths list and posts CategoryToggleEvent
 * per chosen path, which shows or hides that path's line layer and start symbol. PortalEvents
 * listeners let outside callers drop a POI pin or load paths, and lifecycle overrides forward to
 * the MapView.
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
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenlatia.MainApp;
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
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen showing the site, points of interest, categories and paths.
 */
public class MapFragment extends BaseMapFragment implements MapboxMap.OnMapClickListener {

    /**
     * Id of the path to preselect, taken from the params or the portal path listener; 0 means
     * none. The PathsLoadedEvent handler compares it, as a string, against each loaded path id.
     */
    public int pathId = 0;

    public ViewPager viewPager;
    public PagesAdapter pagerAdapter;
    public RecyclerView pathsList;
    public RecyclerView categoriesList;
    /**
     * Pager pages in order: categories list, then paths list. Either entry is removed when its
     * data is empty, so the page-change listener finds a page by comparing pages.get(position)
     * with the two lists rather than by position alone.
     */
    public ArrayList<RecyclerView> pages;
    public MapListAdapter categoryAdapter;
    public CardView categoriesCard;
    public View gradientBg;
    public ImageButton closeButton;
    /**
     * POI to pin, from the params or the portal POI listener. addMarkers adds a pin only when this
     * is non-null.
     */
    public PlaceInfo selectedPoi;
    public CheckBox selectAllBox;

    /**
     * Set to true at the end of addMarkers, after the style has loaded and symbolManager exists.
     * The CategoriesChangedEvent handler skips the marker refresh until then.
     */
    public boolean mapReady = false;
    public LinearLayout categoriesButton;
    public LinearLayout routesButton;
    public TextView filterLabel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container the method returns null at once, so none of the setup or EventBus
        // registration below runs.
        if (container == null) return null;

        final View rootView;
        final User user = MainApp.getUser();
        // Mapbox must be initialised with the access token before a layout holding a MapView is
        // inflated, so this call comes before the inflate.
        Mapbox.getInstance(MainApp.getInstance().getApplicationContext(), getString(R.string.mapbox_access_token));

        rootView = inflater.inflate(R.layout.portal_fragment_map, container,false);

        // Puts back the user read at entry, so MainApp holds the same user after the Mapbox init
        // and the inflate.
        MainApp.setUser(user);

        super.onCreate(savedInstanceState);

        ImageButton backBtn = rootView.findViewById(R.id.back_button);
        backBtn.setOnClickListener((view) -> {
            if(getActivity() != null)
                getActivity().onBackPressed();
        });

        cardWindow = rootView.findViewById(R.id.cardWindow);

        mapView = rootView.findViewById(R.id.mapview);
        // The MapView gets its onCreate here; the lifecycle overrides further down forward each
        // later call to it.
        mapView.onCreate(savedInstanceState);

        viewPager = rootView.findViewById(R.id.container);

        final TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        pages = new ArrayList<>();

        // The two lists are separate instances inflated from the same layout. Each is tagged with
        // its tab title string.
        categoriesList = (RecyclerView) inflater.inflate(R.layout.fragment_map_list_view, container, false);
        pathsList = (RecyclerView) inflater.inflate(R.layout.fragment_map_list_view, container, false);
        pathsList.setTag(getString(R.string.map_title_paths_tab));
        categoriesList.setTag(getString(R.string.map_title_categories_tab));
        // Categories go in at index 0 and paths at index 1, the indexes the category and route
        // buttons pass to setCurrentItem.
        pages.add(categoriesList);
        pages.add(pathsList);

        pagerAdapter = new PagesAdapter(getContext(), pages);
        viewPager.setAdapter(pagerAdapter);

        selectAllBox = rootView.findViewById(R.id.cbAllCategories);
        categoriesCard = rootView.findViewById(R.id.mapCategories);
        gradientBg = rootView.findViewById(R.id.gradient_bg);
        closeButton = rootView.findViewById(R.id.closeButton);

        closeButton.setOnClickListener((view) -> {
            hideCategories();
        });

        final Bundle args = getArguments();

        try {
            // "params" must hold a JSON string. If parsing fails, control jumps to the outer
            // catch, which skips all remaining setup, including EventBus registration and map
            // loading, but the view is still returned.
            JSONObject bundle = new JSONObject(args.getString("params"));
            EventBus.getDefault().post(new TitleEvent(getString(R.string.map_title_map)));
            // Paired with the unregister in onDestroyView.
            EventBus.getDefault().register(this);

            if (MainApp.getUser() != null && MainApp.getUser().getVisit() != null) {
                // Called only when both a user and a visit exist.
                MainApp.getUser().getVisit().mapData();
            }

            /*
             * Manage show all action
             */
            rootView.findViewById(R.id.lSelectAll).setOnClickListener(v -> {
                // The click lands on the surrounding row, so the handler flips the checkbox
                // itself. The new state is then applied to every item on the page currently shown.
                selectAllBox.setChecked(!selectAllBox.isChecked());
                final boolean isChecked = selectAllBox.isChecked();

                if(pages.size() > 0) {
                    final int currentItem = viewPager.getCurrentItem();

                    // Every category gets the same selected flag, and one change event is posted
                    // for the whole batch.
                    if (pages.get(currentItem) == categoriesList) {
                        for (int i = 0; i < MainApp.getUser().getVisit().getMapCategories().size(); i++) {
                            MainApp.getUser().getVisit().getMapCategories().get(i).setSelected(isChecked);
                        }
                        EventBus.getDefault().post(new CategoriesChangedEvent()); // Will trigger refreshCategoryMarkers();
                    }

                    // Each non-null path gets its own toggle event. The event carries the loop
                    // index as the layer id, with no camera move. For example, the third path (i =
                    // 2) toggles layer "linelayer2" from source "line-source2".
                    if (pages.get(currentItem) == pathsList && pathsList.getAdapter() != null) {
                        final MapListAdapter adapter = (MapListAdapter) pathsList.getAdapter();

                        for (int i = 0; i < adapter.getCount(); i++) {
                            final PathItem path = (PathItem) adapter.getItem(i);
                            if(path != null) {
                                path.setSelected(isChecked);
                                EventBus.getDefault().post(new CategoryToggleEvent(path, i + "", false));
                            }
                            adapter.notifyItemsChanged();
                        }
                    }
                }
            });

            // The dialog is built and stored in alertDialog but not shown here. Its positive
            // button opens the system location settings with request code 2; its negative button
            // calls dismissDialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext(), R.style.Theme_AlertDialog);
            builder.setMessage(R.string.error_gps_desactivated);
            builder.setPositiveButton(R.string.label_activate, (dialog, which) -> {
                if(getActivity() != null) {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivityForResult(settingsIntent, 2);
                }
            });
            builder.setNegativeButton(R.string.logout_cancel, (dialog, which) -> {dismissDialog();});
            alertDialog = builder.create();

            selectedPoi = null;
            // optString returns an empty string for a missing key, so a POI is made only when
            // poi_name is present and non-empty. The coordinates are then read strictly and joined
            // as "lat,long"; for example, 48.85 and 2.35 give "48.85,2.35". A missing coordinate
            // throws JSONException and ends the setup.
            if(!bundle.optString("poi_name").isEmpty()) {
                selectedPoi = new PlaceInfo(bundle.getString("poi_name"),
                        bundle.getDouble("gps_lat") + "," + bundle.getDouble("gps_long"),
                        bundle.getString("poi_address"),""
                );
            }

            pathId = 0;
            // The presence check uses optString, but the value is read with getInt, so a path_id
            // that is not numeric throws JSONException.
            if(!bundle.optString("path_id").isEmpty()) {
                pathId = bundle.getInt("path_id");
            }

            categoriesButton = rootView.findViewById(R.id.showCategories);
            routesButton = rootView.findViewById(R.id.showRoutes);
            filterLabel = rootView.findViewById(R.id.filter_label);
            // Highlights the categories button and shows page 0. If page 0 is already shown, the
            // panel refreshes at once; otherwise the page is switched, and the panel refreshes
            // here only while no tab switch is pending.
            categoriesButton.setOnClickListener((view) -> {
                closeOverlays();

                categoriesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.mapFilterBtnBg));
                routesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));

                if(viewPager.getCurrentItem() == 0) {
                    refreshPanel();
                } else {
                    viewPager.setCurrentItem(0);
                    if(!tabSwitchPending) {
                        refreshPanel();
                    }
                }
            });

            // Mirror of the categories handler for the routes button and page 1.
            routesButton.setOnClickListener((view) -> {
                closeOverlays();

                categoriesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
                routesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.mapFilterBtnBg));

                if(viewPager.getCurrentItem() == 1) {
                    refreshPanel();
                } else {
                    viewPager.setCurrentItem(1);
                    if(!tabSwitchPending) {
                        refreshPanel();
                    }
                }
            });

            // A tap on the tab container acts as a click on the categories button, then sets the
            // same highlight again.
            rootView.findViewById(R.id.tab_container).setOnClickListener((view) -> {
                categoriesButton.performClick();
                categoriesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.mapFilterBtnBg));
                routesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
            });

            // Keeps the select-all checkbox and the button highlight in step with the page shown,
            // whether the page was reached by swiping or by a button.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateSelectAll(pages.get(position));
                    if(pages.get(position) == categoriesList) {
                        categoriesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.mapFilterBtnBg));
                        routesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
                    } else if(pages.get(position) == pathsList) {
                        categoriesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
                        routesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.mapFilterBtnBg));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }
            });

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting either tab acts as a categories-button click, whichever tab was
                    // reselected.
                    categoriesButton.performClick();
                    categoriesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.mapFilterBtnBg));
                    routesButton.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.white));
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });

            geolocationButton = rootView.findViewById(R.id.btnGeolocation);
            geolocationIcon = rootView.findViewById(R.id.lfiGeolocation);
            geolocationProgress = rootView.findViewById(R.id.pbGeolocation);
            // One button toggles geolocation, choosing start or stop from geolocationActive.
            geolocationButton.setOnClickListener((view) -> {
                if(!geolocationActive) {
                    startGeolocation();
                } else {
                    stopGeolocation();
                }
            });

            // Site HOME button
            if(!MainApp.getUser().getVisit().maskLocation) {
                // Wired only when the visit's location is not masked. It animates the camera to
                // the site's coordinates over 700 ms.
                rootView.findViewById(R.id.btnSiteHome).setOnClickListener((view) -> {
                    mapView.getMapAsync((mapboxMap) -> {
                        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder().target(new LatLng(
                                        MainApp.getUser().getVisit().getSite().getLatitude(),
                                        MainApp.getUser().getVisit().getSite().getLongitude())
                                ).build()), 700);
                    });
                });
            }

            mapStyle = buildMapStyle();

            // The map loads asynchronously. Only after the streets style has loaded are the symbol
            // manager created, the click listeners added, the params applied and the markers
            // added. addMarkers uses symbolManager, so it must come after the manager is created.
            mapView.getMapAsync((mapboxMap) -> {
                this.mapboxMap = mapboxMap;
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", (style) -> {

                    symbolManager = new SymbolManager(mapView, this.mapboxMap, style);
                    // Allowing overlap makes icons and labels draw even where they collide.
                    symbolManager.setIconAllowOverlap(true);
                    symbolManager.setTextAllowOverlap(true);

                    mapboxMap.addOnMapClickListener(this);
                    symbolManager.addClickListener((symbol) -> {
                        // Every symbol created in this file is put into symbolMarkers right after
                        // creation, so a click finds the MapMarker built for that symbol.
                        showMarkerInfo(symbolMarkers.get(symbol));
                        return true;
                    });

                    applyParams(bundle);
                    addMarkers(style);
                });
            });

            setHasOptionsMenu(true);

            /*
             * Listen for POI and path selections coming from the portal
             */
            PortalEvents.getInstance().setPoiListener((PortalWebViewActivity.JsonCallback) (poi) -> {
                // Only one portal POI pin is kept at a time: the previous one is deleted before
                // the new one is created.
                mapView.getMapAsync((mapboxMap) -> {
                    try {
                        if(poiSymbol != null) {
                            symbolManager.delete(poiSymbol);
                            // poiLabelSymbol is assigned the same symbol as poiSymbol, so clearing
                            // it after the first delete stops the next check from deleting that
                            // symbol again.
                            poiLabelSymbol = null;
                        }
                        if(poiLabelSymbol != null) {
                            symbolManager.delete(poiLabelSymbol);
                            poiLabelSymbol = null;
                        }

                        selectedPoi = new PlaceInfo(poi.getString("poi_name"),
                                poi.getDouble("gps_lat") + "," + poi.getDouble("gps_long"),
                                poi.getString("poi_address"),""
                        );

                        // The marker uses the accent colour and the pin icon on the current style.
                        // Its info is shown first; then the symbol is created and registered, and
                        // the camera flies to the POI at zoom 14 over 1000 ms.
                        final MapMarker poiMarker = new MapMarker(selectedPoi, getResources().getColor(R.color.colorAccent), getString(R.string.ic_pin), getActivity(), mapboxMap.getStyle());
                        showMarkerInfo(poiMarker);

                        poiSymbol = symbolManager.create(poiMarker);
                        poiLabelSymbol = poiSymbol;
                        symbolMarkers.put(poiSymbol, poiMarker);

                        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder().target(new LatLng(
                                        poi.getDouble("gps_lat"),
                                        poi.getDouble("gps_long"))
                                ).zoom(14)
                                        .build()), 1000);
                    } catch (JSONException e) {
                        // If a field is missing, the error is logged. Any previous pin may already
                        // be deleted by then, so no pin is left.
                        e.printStackTrace();
                    }
                });
            });

            // Resets pathId from the incoming JSON, then uses a fresh PathLoader to load either
            // the one path named by path_id or all paths. Errors from either step are only logged.
            PortalEvents.getInstance().setPathListener((PortalWebViewActivity.JsonResultCallback) bundle2 -> {

                try {
                    pathId = 0;
                    if(!bundle2.optString("path_id").isEmpty()) {
                        pathId = bundle2.getInt("path_id");
                    }

                    pathLoader = new PathLoader();
                    if(!bundle2.optString("path_id").isEmpty()) {
                        pathLoader.loadPath(Integer.toString(bundle2.getInt("path_id")));
                    } else {
                        pathLoader.loadPaths();
                    }
                } catch (LocationException | JSONException e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The symbol manager is released before the map view. The bus and both portal listeners
        // are cleared so later events and callbacks no longer reach this fragment's views.
        super.onDestroyView();
        if(symbolManager != null) {
            symbolManager.onDestroy();
        }
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        PortalEvents.getInstance().setPoiListener(null);
        PortalEvents.getInstance().setPathListener(null);
    }

    /**
     * Handle the Categories Loaded event.
     *
     * First create the map adapter for the categories
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CategoriesLoadedEvent event) {
        // A fresh adapter is built over the visit's categories on each event. With no categories,
        // the categories page is removed and, if the pager is then empty, the whole panel is
        // hidden. Otherwise the page is put back at index 0 so categories stay first, the adapter
        // is attached, and a change event triggers the marker refresh.
        categoryAdapter = new MapListAdapter(getActivity(), MainApp.getUser().getVisit().getMapCategories());
        if(MainApp.getUser().getVisit().getMapCategories().size() == 0 && viewPager.getAdapter() != null) {
            pages.remove(categoriesList);
            viewPager.getAdapter().notifyDataSetChanged();

            if(viewPager.getAdapter().getCount() == 0) {
                categoriesCard.setVisibility(View.GONE);
                gradientBg.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        } else {
            if(!pages.contains(categoriesList)) {
                pages.add(0, categoriesList);
            }

            categoriesList.setAdapter(categoryAdapter);
            EventBus.getDefault().post(new CategoriesChangedEvent());
        }

        // Tablets always show the routes button. On phones, one page shows the filter label in
        // place of the routes button, and two pages show the routes button. Other counts leave
        // both as they are.
        if(AppUtils.getTablet()) {
            filterLabel.setVisibility(View.GONE);
            routesButton.setVisibility(View.VISIBLE);
        } else if(viewPager.getAdapter() != null) {
            if(viewPager.getAdapter().getCount() == 1) {
                filterLabel.setVisibility(View.VISIBLE);
                routesButton.setVisibility(View.GONE);
            }
            if(viewPager.getAdapter().getCount() == 2) {
                filterLabel.setVisibility(View.GONE);
                routesButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onMapClick(LatLng point) {
        // Any tap on the map closes the overlays, and returning true marks the click as handled.
        closeOverlays();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Geolocation stops whenever the fragment pauses and is not restarted in onResume.
        stopGeolocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void showCategories() {
        // Slides the card down from one layout-height above its place to its place over 110 ms.
        // For example, a height of 300 px animates translationY from -300 to 0. panelAnimating is
        // cleared when the animation ends.
        final ObjectAnimator transY = ObjectAnimator.ofFloat(
                categoriesCard, "translationY",
                -1 * categoriesCard.getLayoutParams().height, 0);

        final AnimatorSet set = new AnimatorSet();

        set.setDuration(110);
        set.playTogether(transY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelAnimating = false;

            }
        });

        categoriesCard.setVisibility(View.VISIBLE);

        if(gradientBg != null) {
            gradientBg.setVisibility(View.VISIBLE);
        }

        closeButton.setVisibility(View.VISIBLE);

        set.start();
    }

    @Override
    public void hideCategories() {
        // Hides at once with no animation, and clears both panel flags so a pending tab switch
        // cannot carry over.
        panelAnimating = false;
        tabSwitchPending = false;

        categoriesCard.setVisibility(View.GONE);

        if(gradientBg != null) {
            gradientBg.setVisibility(View.GONE);
        }

        closeButton.setVisibility(View.INVISIBLE);

        // Button colours are reset only while the fragment has a context.
        if(getContext() != null) {
            categoriesButton.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            routesButton.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Update the checkbox value for the "select all" checkbox.
     */
    public final void updateSelectAll(final RecyclerView listView) {

        // The box is unchecked on the first unselected item. It ends up checked when every item is
        // selected, when the list is empty or null, or when listView is neither list. For example,
        // categories with flags (true, false, true) uncheck it on the second item.
        if (listView == categoriesList && MainApp.getUser().getVisit().getMapCategories() != null) {
            for (final CategoryItem c : MainApp.getUser().getVisit().getMapCategories()) {
                if (!c.isSelected()) {
                    selectAllBox.setChecked(false);
                    return;
                }
            }
        } else if (listView == pathsList && paths != null) {
            for (final PathItem c : paths) {
                if (!c.isSelected()) {
                    selectAllBox.setChecked(false);
                    return;
                }
            }
        }

        selectAllBox.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(CategoriesChangedEvent event) {
        // The checkbox is synced before the adapter check, so it is kept current even before the
        // category adapter exists.
        updateSelectAll(categoriesList);

        if(categoryAdapter == null)
            return;

        // Markers refresh only once the map is ready and at least one category exists.
        if (mapReady && (MainApp.getUser().getVisit().getMapCategories().size() > 0)) {
            categoryAdapter.notifyItemsChanged();

            mapView.getMapAsync((mapboxMap) -> {
                refreshCategoryMarkers();
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PathsLoadedEvent event) {

        // The loaded paths are kept in the shared paths field, which updateSelectAll also reads.
        // An empty result removes the paths page through setPages, and hides the panel if no page
        // is left.
        paths = event.getPaths();


        if (paths.isEmpty()) {
            pages.remove(pathsList);
            pagerAdapter.setPages(pages);

            if(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 0) {
                categoriesCard.setVisibility(View.GONE);
                gradientBg.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        } else {
            // The paths page is added back at the end, after categories. The adapter is made on
            // first load and refilled after that. Any other adapter type makes the handler return
            // early, which also skips the button layout below.
            if(!pages.contains(pathsList)) {
                pages.add(pathsList);
            }
            MapListAdapter pathAdapter = null;

            if (pathsList.getAdapter() == null) {
                pathAdapter =  new MapListAdapter(getContext(), paths);
                pathsList.setAdapter(pathAdapter);
            } else if (pathsList.getAdapter() instanceof MapListAdapter) {
                pathAdapter = (MapListAdapter) pathsList.getAdapter();
                pathAdapter.setItems(paths);
            } else {
                return;
            }

            // The index of the path in the list is sent with the toggle event
            if (event.getSelectedPathId() != null) {
                for (ListItem item : paths) {

                    PathItem p = (PathItem) item;

                    if (p.getPathId().equals(event.getSelectedPathId())) {
                        p.setSelected(selectAllBox.isChecked());
                        EventBus.getDefault().post(new CategoryToggleEvent(p, paths.indexOf(p) + "", true));
                    }

                    if(pathId > 0 && p.getPathId().equals(Integer.toString(pathId))) {
                        p.setSelected(true);
                        EventBus.getDefault().post(new CategoryToggleEvent(p, paths.indexOf(p) + "", true));
                    }

                    pathAdapter.notifyItemsChanged();
                }
            }

        }

        if(AppUtils.getTablet()) {
            filterLabel.setVisibility(View.GONE);
            routesButton.setVisibility(View.VISIBLE);
        } else if(viewPager.getAdapter() != null) {
            if(viewPager.getAdapter().getCount() == 1) {
                filterLabel.setVisibility(View.VISIBLE);
                routesButton.setVisibility(View.GONE);
            }
            if(viewPager.getAdapter().getCount() == 2) {
                filterLabel.setVisibility(View.GONE);
                routesButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void addMarkers(Style style) {
        mapView.getMapAsync((mapboxMap) -> {
            // Compass and attribution are turned off before any markers are added.
            mapboxMap.getUiSettings().setCompassEnabled(false);
            mapboxMap.getUiSettings().setAttributionEnabled(false);

            if(!MainApp.getUser().getVisit().maskLocation) {
                // Put home marker at the site
                final PlaceInfo loc = new PlaceInfo(
                        MainApp.getUser().getVisit().getSite().getName(),
                        MainApp.getUser().getVisit().getSite().getLatitude(),
                        MainApp.getUser().getVisit().getSite().getLongitude(),
                        MainApp.getUser().getVisit().getSite().getAddress(),
                        "");


                // The home marker is black, uses the home icon, and has its info shown at once;
                // the POI pin below has no info shown.
                MapMarker marker = new MapMarker(loc, Color.BLACK, getString(R.string.ic_home), getActivity(), style);

                showMarkerInfo(marker);

                final Symbol symbol = symbolManager.create(marker);
                symbolMarkers.put(symbol, marker);
            }

            // Put pin at the selected POI
            if (selectedPoi != null) {
                final MapMarker poiMarker = new MapMarker(selectedPoi, getResources().getColor(R.color.colorAccent), getString(R.string.ic_pin), getActivity(), style);
                poiSymbol = symbolManager.create(poiMarker);
                poiLabelSymbol = poiSymbol;
                Symbol symbol = poiSymbol;
                symbolMarkers.put(symbol, poiMarker);
            }

            // Indicate that the map is loaded and ready
            mapReady = true;
            if (MainApp.getUser() != null && MainApp.getUser().getVisit() != null &&
                    MainApp.getUser().getVisit().getMapCategories() != null &&
                    MainApp.getUser().getVisit().getMapCategories().size() > 0) {
                EventBus.getDefault().post(new CategoriesLoadedEvent());
            }
        });
    }

    public final void drawCategoryPath(final PathItem path, final String index, final boolean cameraAnimation) {
        // Each path index has one GeoJSON source and one line layer, named "line-source"+index and
        // "linelayer"+index. They are created on the first call and only shown or hidden on later
        // calls.
        mapView.getMapAsync((mapboxMap) -> {
            mapboxMap.getStyle((style) -> {
                Layer layer;
                SymbolOptions symbolOptions = path.getMarker();

                // The first point is taken as the path start, so the path needs at least one
                // point; get(0) throws on an empty list.
                Point startPoint = path.getPoints().get(0);
                layer = style.getLayer("linelayer" + index);

                if(layer == null) {
                    final Feature feature = Feature.fromGeometry(LineString.fromLngLats(path.getPoints()));
                    // The line feature is tagged with isPath and the path's id.
                    feature.addBooleanProperty("isPath", true);
                    feature.addStringProperty("path_id", path.getPathId());
                    final FeatureCollection collection = FeatureCollection.fromFeatures(
                            new Feature[] {feature}
                    );

                    style.addSource(new GeoJsonSource("line-source" + index, collection));

                    layer = new LineLayer("linelayer" + index, "line-source" + index);

                    layer.setProperties(
                            PropertyFactory.lineCap("round"),
                            PropertyFactory.lineJoin("miter"),
                            PropertyFactory.lineWidth(6f),
                            PropertyFactory.lineOpacity(.9f),
                            PropertyFactory.lineColor(path.getColor())
                    );
                    style.addLayer(layer);
                }

                if(symbolOptions == null) {
                    // The start marker is built once, from the path's name, start point, credits
                    // info and colour, then cached on the path. The order 999999 is applied to
                    // this place.
                    final String info = BaseMapFragment.buildPathInfo(path, getString(R.string.map_title_credits));
                    PlaceInfo pathStartPlace = new PlaceInfo(
                            path.getName(),
                            startPoint.latitude(),
                            startPoint.longitude(),
                            info,
                            ""
                    );
                    pathStartPlace.setOrder(999999);
                    symbolOptions = new MapMarker(pathStartPlace, path.getColor(), String.valueOf(path.getIcon()), getActivity(), style);
                    path.setMarker((MapMarker) symbolOptions);
                }

                // A selected path shows its layer. A start symbol is created only when the path
                // has none yet; otherwise the method returns before the camera step, so an already
                // drawn path does not move the camera.
                if (path.isSelected()) {
                    layer.setProperties(PropertyFactory.visibility(Property.VISIBLE));

                    // If symbol for this path already exists
                    if(path.getSymbol() != null) {
                        return;
                    }

                    // Create and add map symbols
                    Symbol startSymbol = symbolManager.create(symbolOptions);
                    path.setSymbol(startSymbol);
                    ((HashMap) symbolMarkers).put(startSymbol, symbolOptions);
                    showMarkerInfo(symbolMarkers.get(startSymbol));

                    if(cameraAnimation) {
                        // Centres on the start marker at zoom 14 over 500 ms.
                        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder().zoom(14)
                                        .target(symbolOptions.getLatLng()).build()),500);
                    }
                } else {
                    // A deselected path keeps its source and layer but hides the layer. It deletes
                    // its start symbol and clears the reference, so a later select creates a new
                    // symbol.
                    layer.setProperties(PropertyFactory.visibility(Property.NONE));
                    Symbol startSymbol = path.getSymbol();
                    if(startSymbol != null) {
                        symbolManager.delete(startSymbol);
                    }
                    path.setSymbol(null);
                }
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CategoryToggleEvent event) {
        // The checkbox is checked against the paths list on every toggle, before the path is drawn
        // or hidden.
        updateSelectAll(pathsList);
        drawCategoryPath(event.getPathItem(), event.getLayerId(), event.shouldAnimateCamera());
    }
}
