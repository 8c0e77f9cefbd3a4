/*
 * Shows places near the device on a Google map, with a horizontal list of snapping cards beneath
 * it, and keeps the map markers and the cards in step. After the map is ready and location access
 * is granted, the last known location sends a nearby-places request, and each page of results
 * comes back through onPlacesLoaded. That callback adds a marker for each place and then either
 * builds the card list or appends to it. When card scrolling stops, the camera moves to the first
 * fully visible card, and tapping a marker scrolls the list to that place. The filter button loads
 * categories, and a change of categories clears the markers, the paging state and the list, then
 * reloads. Tapping a card fetches that place and opens a bottom sheet with its details, directions
 * and gallery.
 */
package app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.DeviceUtil;
import util.Fonts;
import util.MapPoint;
import adapters.GalleryAdapter;
import adapters.PlaceInfoAdapter;
import adapters.PlaceListAdapter;
import category.CategoryAdapter;
import category.CategoryItem;
import category.PlaceListener;
import gallery.GalleryImage;
import network.ApiCallback;
import network.ApiClient;
import requests.PlaceRequest;
import permissions.PermissionCallback;
import permissions.PermissionFragment;
import places.Place;
import places.PlaceRepository;
import places.PlacesCallback;

import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.gallery.DetailActivity;
import com.bizartravel.ui.AdvancedRecyclerView;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Of the listener interfaces implemented here, the action-mode and Google API connection callbacks
 * are empty or return false. The behaviour sits in the map, marker, place-list, category and
 * place-loading callbacks.
 */
public class AroundMeFragment extends PermissionFragment implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, AbsListView.MultiChoiceModeListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, PlaceListener, PlacesCallback,
        PlaceListAdapter.Callbacks.ItemListener{

    /**
     * Passed to ApiCallback as its log tag when categories are requested.
     */
    private static final String TAG = AroundMeFragment.class.getSimpleName();
    /**
     * The context received in onAttach. Adapters, the image pipeline and the detail sheet all use
     * it, and G() returns it.
     */
    private Context context;

    /**
     * Stays null until the first page of places arrives. resetPlaces nulls it again, so the next
     * page builds a fresh list instead of appending to the old one.
     */
    private PlaceListAdapter adapter;
    private AdvancedRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private GoogleApiClient locationClient;
    private GoogleMap googleMap;
    private MapView mapView;
    private FusedLocationProviderClient locationProvider;

    private SharedPreferences prefs;
    private Handler handler;

    /**
     * Both values are read from the arguments in s0. onCreateView shows pageTitle on the toolbar,
     * so s0 must run before the view is created.
     */
    private int pageId;
    private String pageTitle;

    /**
     * Set true in onAttach and M0, and false in onDetach, I0 and onDestroy.
     */
    private boolean active = false;
    // Markers on the map, keyed by place id.
    private HashMap<String, Marker> markers = new HashMap<>();

    /**
     * Issues the nearby and single-place requests. Nearby pages return through cardListener, and
     * single places return through this fragment's showPlaceDetails.
     */
    private PlaceRepository placeLoader = new PlaceRepository();
    /**
     * Set to this fragment in onCreateView. Until then, loadNearbyPlaces would pass null as the
     * callback.
     */
    private PlacesCallback cardListener;
    /**
     * Set to this fragment in s0 and handed to every CategoryAdapter, so category changes come
     * back to onCategoriesChanged.
     */
    private PlaceListener placeListener;
    /**
     * Paging position returned by the last page. Zero in both fields asks for the first page,
     * which is what resetPlaces sets them back to.
     */
    private long lastCursor = 0;
    private long lastOffset = 0;
    /**
     * Set true by resetPlaces and false when a page arrives.
     */
    private boolean loading = false;

    /**
     * Filled by loadCategories or replaced by onCategoriesChanged. Only items with selected set
     * are sent in the cat parameter.
     */
    private ArrayList<CategoryItem> categories = new ArrayList<>();
    /**
     * Non-null while a sheet is open. onCancel and onDismiss clear it, and onListItemClick only
     * fetches details while it is null, so at most one sheet is requested at a time.
     */
    private PlaceDetailsSheet detailSheet = null;
    /**
     * While this is non-null, loadCategories returns early. onCategoriesChanged nulls it so the
     * next filter press builds a new adapter.
     */
    private CategoryAdapter categoryAdapter = null;
    /**
     * Keeps the current list's scroll listener so that setupPlaceList can remove it before adding
     * the next one.
     */
    private RecyclerView.OnScrollListener cameraFollower;

    /**
     * Each call replaces the previous client, and onDestroy disconnects only the latest one.
     */
    private synchronized void buildClient() {
        // Uses the application context, so the client does not hold on to the activity.
        locationClient = new GoogleApiClient.Builder(AppInit.getAppContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        buildClient();
        googleMap.setMyLocationEnabled(true);
        requestLastLocation();
    }

    /**
     * Zooms to 18, closer than the 15 used for the device location. The position must be a valid
     * index into the adapter.
     */
    private void moveCameraToPlace(int position) {
        Place place = adapter.getItem(position);
        final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(place.lat, place.lng), 18f);
        googleMap.animateCamera(cu);
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        // Success listeners are dispatched through AppInit.execute rather than the task's default
        // main-thread executor. This is why map work afterwards is re-posted to the UI thread.
        Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                AppInit.execute(command);
            }
        };

        // The last location can be null, for example when none is cached. Both listeners then do
        // nothing, so no request is made and the camera stays put.
        Task<Location> task = locationProvider.getLastLocation();
        // Two listeners share one task. One starts the places request and the other schedules the
        // camera move, and neither waits for the other.
        task.addOnSuccessListener(executor, (location) -> loadNearbyPlaces(location));

        // scheduleCameraMove runs on the executor and posts the camera move with the fragment's
        // main-looper handler, so onDestroy can cancel a move that is still pending.
        task.addOnSuccessListener(executor, (location) -> scheduleCameraMove(handler, location));
    }

    /**
     * Builds the query from the location and the selected categories. For example, with "Food" and
     * "Museums" selected, cat is "Food@Museums". With nothing selected, cat is left out entirely.
     */
    private void loadNearbyPlaces(Location location) {
        if (location != null) {
            ArrayList<String> cats = new ArrayList<>();
            for (CategoryItem item : categories) {
                if (item.selected) {
                    cats.add(item.name);
                }
            }
            ArrayList<PlaceRequest> params = new ArrayList<>();
            params.add(new PlaceRequest("lat", String.valueOf(location.getLatitude())));
            params.add(new PlaceRequest("lng", String.valueOf(location.getLongitude())));
            if (cats.size() > 0) {
                params.add(new PlaceRequest("cat", TextUtils.join("@", cats)));
            }
            // Sends the stored cursor and offset, which are 0 and 0 after a reset, so the request
            // starts at the first page.
            placeLoader.loadNearby(params, lastCursor, lastOffset, cardListener);
        }
    }

    private void moveCamera(Location location) {
        // Jumps without animation to zoom 15 around the given location.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f)));
    }

    private void moveCameraOnUi(Location location) {
        // Map calls have to run on the UI thread, and this method is reached from a handler post
        // that follows the background location callback.
        z().runOnUiThread(() -> {
            moveCamera(location);
        });
    }

    private void scheduleCameraMove(Handler handler, Location location) {
        if (location != null) {
            // Delays the jump by 3000 ms. A post still pending when onDestroy runs is removed with
            // the handler's other callbacks.
            handler.postDelayed(() -> {
                moveCameraOnUi(location);
            }, 3000);
        }
    }

    /**
     * The first press while categories is empty fetches them from the API and builds the adapter
     * later, on the handler. If categories already exist, the adapter is built at once. Once an
     * adapter exists, further presses do nothing until onCategoriesChanged clears it.
     */
    private void loadCategories() {
        if (categoryAdapter != null) {
            return;
        }
        if (categories.size() == 0) {
            ArrayList<PlaceRequest> params = new ArrayList<>();
            // Identifies the app with ApiClient.clientId. Errors are ignored, so a failed request
            // leaves categories empty and the next press tries again.
            params.add(new PlaceRequest("cid", ApiClient.clientId));
            ApiClient.request(params, new ApiCallback("Get Categories ERROR", TAG) {
                @Override
                public void onError(String str) {

                }

                @Override
                public void onSuccess(JSONObject result) {
                    // Expects result.posts.categories to be an array of objects, each with a name.
                    // Any missing level stops parsing, and entries that are not objects are
                    // skipped. Each item starts unselected, with an icon looked up by its name.
                    JSONObject posts = result.optJSONObject("posts");
                    if (posts != null) {
                        JSONArray categories = posts.optJSONArray("categories");
                        if (categories != null) {
                            int len = categories.length();
                            for (int x = 0; x < len; x++) {
                                JSONObject category = categories.optJSONObject(x);
                                if (category != null) {
                                    String name = category.optString("name");
                                    AroundMeFragment.this.categories.add(new CategoryItem(name, DeviceUtil.getDrawableId(name), false));
                                }
                            }
                            // Posted only when the categories array exists, so an empty or
                            // malformed response builds no adapter.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    categoryAdapter = new CategoryAdapter(context, AroundMeFragment.this.categories, placeListener);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            categoryAdapter = new CategoryAdapter(context, categories, placeListener);
        }
    }

    /**
     * Clears the list view and adapter, zeroes the paging state, drops the markers from both the
     * map and the id lookup, and only then requests a new location. The new first page therefore
     * lands on an empty map and builds a new list. This requires googleMap to be set.
     */
    private void resetPlaces() {
        recyclerView.reset();
        adapter = null;
        lastCursor = 0;
        lastOffset = 0;
        loading = true;
        markers.clear();
        googleMap.clear();
        requestLastLocation();
    }

    /**
     * Draws a marker for a place using its category icon. The icon is fetched as a 48 dp square
     * bitmap through Fresco from a res URI whose path is the drawable id. The marker is then added
     * on the handler and stored under the place id.
     */
    private void addMarker(Place place) {

        // Only one entry is kept per place id. The old marker is passed to remove() before the entry is
        // overwritten below.
        Marker marker = markers.get(place.id);
        if (marker != null) {
            marker.remove();
        }

        int size = AppInit.dpToPx(48);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(new Uri.Builder().scheme("res")
                .path(String.valueOf(DeviceUtil.getDrawableId(place.icon)))
                .build()).setResizeOptions(new ResizeOptions(size, size)).build();

        // With CallerThreadExecutor, the subscriber runs on whatever thread delivers the bitmap,
        // so the map change is posted to the handler. On failure no marker is added, even though
        // any old marker was already removed.
        Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LatLng loc = new LatLng(place.lat, place.lng);
                        // A marker added later under an id replaces the earlier entry in the
                        // lookup.
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(loc)
                                .icon(icon));
                        // The place id is kept as the marker's tag.
                        marker.setTag(place.id);
                        markers.put(place.id, marker);
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void setupPlaceList(final ArrayList<Place> results) {
        // Builds the card list from the first page. An empty page shows the empty text, and a
        // non-empty page centres the camera on the first card.
        adapter = new PlaceListAdapter(this, results);
        recyclerView.setAdapter(adapter);
        if (results.size() == 0) {
            try {
                // setEmptyText can throw IllegalStateException. The exception is printed and the
                // list keeps its current empty view.
                recyclerView.setEmptyText("This category is empty");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            moveCameraToPlace(0);
        }
        // Replaces the listener of the previous list, which would move the camera as well.
        recyclerView.removeOnScrollListener(cameraFollower);
        // The new listener is stored in cameraFollower in the same expression, so the next
        // setupPlaceList call can remove it.
        recyclerView.addOnScrollListener(cameraFollower = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the camera moves to the
                // position returned by layoutManager.findFirstCompletelyVisibleItemPosition().
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    moveCameraToPlace(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    @Override
    public void onDetach() {
        active = false;
        super.onDetach();
    }

    @Override
    public Context G() {
        return context;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Before the map exists, the choice is ignored and nothing is saved. The saved MAP_TYPE is
        // the same number passed to googleMap.setMapType, so onMapReady restores it.
        if (googleMap != null) {
            // For an item id not in the switch, the map is left unchanged and an edit with nothing
            // in it is applied.
            SharedPreferences.Editor editor = prefs.edit();
            switch (id) {
                case R.id.normal:
                    googleMap.setMapType(1);
                    editor.putInt("MAP_TYPE", 1);
                    break;
                case R.id.hybrid:
                    googleMap.setMapType(4);
                    editor.putInt("MAP_TYPE", 4);
                    break;
                case R.id.satellite:
                    googleMap.setMapType(2);
                    editor.putInt("MAP_TYPE", 2);
                    break;
                case R.id.terrain:
                    googleMap.setMapType(3);
                    editor.putInt("MAP_TYPE", 3);
                    break;
            }
            editor.apply();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void I0() {
        active = false;
        mapView.onPause();
        super.I0();
    }

    @Override
    public void M0() {
        active = true;
        mapView.onResume();
        super.M0();
    }

    @Override
    public void onListItemClick(int position) {
        Place place = adapter.getItem(position);
        moveCameraToPlace(position);
        if (detailSheet == null) {
            placeLoader.loadPlace(place.id, this);
        }
    }

    @Override
    public void onPlaceInfoClick(int position) {
        addMarker(adapter.getItem(position));
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void showPlaceDetails(Place place) {
        if (place != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    detailSheet = new PlaceDetailsSheet(context, place);
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        UiSettings settings = googleMap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setMapToolbarEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setCompassEnabled(true);
        this.googleMap.setOnMarkerClickListener(this);
        // Restores the type saved in onOptionsItemSelected. With nothing saved, the default is 1,
        // the value used for R.id.normal.
        this.googleMap.setMapType(prefs.getInt("MAP_TYPE", 1));
        try {
            this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Android M on, both location permissions are requested at runtime with request code
        // 58. If they are denied, the map has no my-location layer and no places are loaded. On
        // older versions the call is made directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            withPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION})
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            enableMyLocation();
                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request(58);
        } else {
            enableMyLocation();
        }
    }

    @Override
    public void onCategoriesChanged(ArrayList<CategoryItem> categories) {
        categoryAdapter = null;
        this.categories = categories;
        resetPlaces();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (detailSheet != null) {
            detailSheet.updateLayoutForOrientation(newConfig.orientation);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        active = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This handler is bound to the looper of the thread running onAttach. List, marker, category and
        // sheet updates are posted to it.
        handler = new Handler();
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        z1(true);
        pageId = E().getInt("page_id");
        pageTitle = E().getString("page_title");
        placeListener = this;
        locationProvider = LocationServices.getFusedLocationProviderClient(AppInit.getAppContext());
    }

    @Override
    public void onPlacesLoaded(final ArrayList<Place> results, final ArrayList<Place> morePlaces,
                               long cursor, long offset) {
        // Cursor and offset are stored at once, so the next request continues after this page.
        // Every page puts both lists on the map and in the cards.
        loading = false;
        lastCursor = cursor;
        lastOffset = offset;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Place place : results) {
                    addMarker(place);
                }
                for (Place place : morePlaces) {
                    addMarker(place);
                }
                if (adapter == null) {
                    // Changes the results list it was given.
                    results.addAll(morePlaces);
                    setupPlaceList(results);
                } else {
                    adapter.addItems(results, morePlaces);
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag is the place id that addMarker set. Returning false lets the map also carry out
        // its default marker-click behaviour.
        String id = (String) marker.getTag();
        int position = adapter.getPosition(id);
        recyclerView.scrollToPosition(position);
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating, so only menu_location's items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_location, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_me, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        if (z() != null) ((AppCompatActivity) z()).setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = (DrawerLayout) z().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(z(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        cardListener = this;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(rootView.findViewById(R.id.progress_view));

        SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setEnabled(false);

        mapView = (MapView) rootView.findViewById(R.id.map);
        // mapView.onCreate has to run before getMapAsync. The saved state is passed through to the
        // map view.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        z1(true);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Each press of the filter button goes through loadCategories, which does nothing once a
        // category adapter exists.
        fab.setImageDrawable(DeviceUtil.getTintedDrawable(R.drawable.ic_filter_list, R.color.white));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        active = false;
        // The client only exists once location access was granted.
        if (locationClient != null && (locationClient.isConnected() || locationClient.isConnecting()))
            locationClient.disconnect();
        super.onDestroy();
    }

    /**
     * A bottom sheet for one place showing its title, photo and info rows. It shows itself when
     * constructed, and clears detailSheet when cancelled or dismissed. Its info and gallery
     * callbacks open directions or the gallery screen through the fragment.
     */
    class PlaceDetailsSheet extends com.google.android.material.bottomsheet.BottomSheetDialog
            implements PlaceInfoAdapter.InfoListener,
            GalleryAdapter.GalleryListener, DialogInterface.OnDismissListener,
            DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
        private View decorView;
        private Place place;
        private SimpleDraweeView photo;
        private NestedScrollView scrollView;
        private PlaceInfoAdapter placeAdapter;

        PlaceDetailsSheet(Context context, Place place) {
            // Registers its own dismiss and cancel listeners before the views are built and the
            // sheet is shown.
            super(context);
            setOnDismissListener(this);
            setOnCancelListener(this);
            this.place = place;
            setupViews();
        }

        /**
         * setContentView must come before the findViewById calls. Each looked-up view other than
         * the decor view is null-checked before use.
         */
        private void setupViews() {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            setContentView(R.layout.place_details_layout);
            EmojiTextView title = findViewById(R.id.title);
            photo = findViewById(R.id.image);
            decorView = getWindow().getDecorView();
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            scrollView = findViewById(R.id.scrollView);
            setOnShowListener(this);

            if (title != null){
                title.setText(place.name);
                title.setTypeface(Fonts.title);
            }
            if (photo != null) {
                // The photo height is the screen width minus 200 px, so a 1080 px wide screen
                // gives a photo 880 px tall.
                photo.getLayoutParams().height = AppInit.screenSize.x - 200;
                // For a place with id 42 and imageVersion 3, the path ends in d/42.jpg?v=3.
                Uri uri = Uri.parse(ApiClient.getBaseUrl() + "d/" + place.id + ".jpg?v=" + place.imageVersion);
                photo.setImageURI(uri);
            }
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(placeAdapter = new PlaceInfoAdapter(context, place.getInfoItems(), this, this));
            }
            int padd = AppInit.dpToPx(156);
            // On tablets, the 156 dp side padding is set first and then adjusted to the current
            // orientation. Phones get no padding.
            if (DeviceUtil.isTablet()) {
                decorView.setPadding(padd, 0, padd, 0);
                updateLayoutForOrientation(AroundMeFragment.this.z().getResources().getConfiguration().orientation);
            } else {
                decorView.setPadding(0, 0, 0, 0);
            }
            show();
        }

        @Override
        public void openDirections(MapPoint placeData) {
            String uri = "https://www.google.com/maps/dir/?api=1&destination=" + placeData.lat + "," + placeData.lng;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            AroundMeFragment.this.I1(intent);
        }

        @Override
        public void openGallery(MapPoint placeData) {
            ArrayList<GalleryImage> galleryImages = new ArrayList<>();
            galleryImages.add(new GalleryImage(placeData.image, "", ""));
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("GALLERY_IMAGES", galleryImages);
            intent.putExtra("GALLERY_POSITION", 0);
            intent.putExtra("GALLERY_NAME", place.name);
            AroundMeFragment.this.I1(intent);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            detailSheet = null;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            detailSheet = null;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 100);
        }

        @Override
        public void onPlaceSelected(MapPoint placeData) {

        }

        // Tablets get side padding in landscape.
        public void updateLayoutForOrientation(int orientation) {
            // Does nothing on phones. On tablets it also resets the photo height and redraws the
            // info rows.
            if (DeviceUtil.isTablet()) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int padd = AppInit.dpToPx(156);
                    decorView.setPadding(padd, 0, padd, 0);
                } else {
                    decorView.setPadding(0, 0, 0, 0);
                }
                photo.getLayoutParams().height = AppInit.screenSize.x - 200;
                placeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void openGalleryAt(int position, ArrayList<GalleryImage> images) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("GALLERY_IMAGES", images);
            intent.putExtra("GALLERY_POSITION", position);
            intent.putExtra("GALLERY_NAME", place.name);
            AroundMeFragment.this.I1(intent);
        }
    }
}
