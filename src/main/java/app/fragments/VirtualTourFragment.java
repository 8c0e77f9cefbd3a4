/*
 * Shows virtual tours as a paged list and opens a chosen tour's video. onCreateView sets up the
 * toolbar, drawer toggle, layout manager and padding, clears the paging state and requests the
 * first page. PlaceRepository answers through onPlacesLoaded, which stores the new cursors and, on
 * the handler, either builds the adapter or appends to it. A fling near the end of the list or a
 * pull-to-refresh starts the next request, and loading decides whether it may.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.ui.AdvancedRecyclerView;

import java.util.ArrayList;

import adapters.VirtualTourAdapter;
import adapters.VirtualTourAdapter.ViewHolder.ItemListener;
import base.BaseFragment;
import base.SpacingDecoration;
import common.ContentType;
import common.DeviceUtil;
import places.Place;
import places.PlaceListener;
import places.PlaceRepository;
import requests.PlaceRequest;

/**
 * Paged list of virtual tours. Pages arrive through onPlacesLoaded together with a cursor pair. The
 * loading flag stops a fling or a pull-to-refresh from starting a second request while one is
 * pending.
 */
public class VirtualTourFragment extends BaseFragment implements ItemListener, PlaceListener {

    // MAIN CLASS VARIABLES
    private Context appContext;

    private SwipeRefreshLayout swipeRefresh;

    private AdvancedRecyclerView recyclerView;
    /**
     * Only one of these is set, by the DeviceUtil.isTablet branch in onCreateView; the scroll
     * listener reads from whichever is non-null.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private VirtualTourAdapter adapter;

    // DATA
    private int pageId;
    private String pageTitle;

    /**
     * Created in onAttach with no Looper argument, so it runs posts on the looper of the thread
     * that attached the fragment; list changes and the clearing of loading both go through it.
     */
    private Handler handler;
    private boolean isResumed = false;
    private PlaceRepository repository = new PlaceRepository();
    /**
     * Cursor pair last returned by onPlacesLoaded and handed back to repository.load, so each
     * request continues after the page before it; zeroed whenever a new list starts.
     */
    private long cursorStart = 0;
    private long cursorEnd = 0;
    /**
     * True while a request is outstanding. It is set before loadItems from onCreateView, a fling
     * or a refresh, and cleared on the handler after the page is shown.
     */
    private boolean loading = false;

    // OVERRIDES
    @Override
    public void onDetach() {
        isResumed = false;
        super.onDetach();
    }

    /**
     * Returns the application context saved in onAttach, so it is null until the fragment has been
     * attached once.
     */
    @Override
    public Context G() {
        return appContext;
    }

    @Override
    public void I0() {
        isResumed = false;
        super.I0();
    }

    @Override
    public void M0() {
        isResumed = true;
        super.M0();
    }

    @Override
    public void openVideo(int position) {

        // VIDEO
        Place singlePlace = adapter.getItem(position);
        String videoLink = DeviceUtil.extractVideoId(singlePlace.videoUrl);

        // INTENTS
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoLink));
        appIntent.putExtra("force_fullscreen",true);

        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + videoLink));

        // The vnd.youtube intent is tried first; when no installed app handles that scheme,
        // startActivity throws ActivityNotFoundException and the web watch URL with the same id is
        // opened instead.
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    @Override
    public void onItemChosen(Place place) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Side padding follows the new orientation; applyPadding leaves padding alone on screens
        // that are not large.
        applyPadding(newConfig.orientation);
    }

    // LIFE CYCLE
    @Override public void onAttach(Context context) {
        super.onAttach(context);

        appContext = context.getApplicationContext();
        isResumed = true;
        handler = new Handler();
    }

    @Override public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        z1(true);

        // page_title must be read here because onCreateView sets it as the toolbar title.
        pageId = E().getInt("page_id");
        pageTitle = E().getString("page_title");
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override public View onCreateView(LayoutInflater infInflater, ViewGroup vgContainer,
                                       Bundle savedInstanceState) {

        View viewRoot = infInflater.inflate(R.layout.fragment_virtual_tour, vgContainer, false);
        Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        ((AppCompatActivity)z()).setSupportActionBar(toolbar);

        // drawer_layout is found through z(), not in viewRoot, and the toggle is bound to this
        // fragment's toolbar; syncState sets the toggle icon to match the drawer's current state.
        DrawerLayout drawerLayout = z().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(z(), drawerLayout, toolbar,
                        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        recyclerView = viewRoot.findViewById(R.id.recycler_view);

        // Tablets get a two-column grid and the spacing decoration is told there are 2 columns;
        // other devices get one column. Both use 8dp spacing.
        if (DeviceUtil.isTablet()) {
            gridLayoutManager = new GridLayoutManager(appContext, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(8), 2));
        } else {
            linearLayoutManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(8), 1));
        }

        int basicBottomPadding = AppInit.dpToPx(56);
        int sidePadding = AppInit.dpToPx(156);

        // On large screens applyPadding at once replaces the side padding set here, so in portrait
        // the list ends with no side padding and 56dp at the bottom. Other screens keep 56dp at
        // the bottom only.
        if (DeviceUtil.isLargeScreen()) {
            recyclerView.setPadding(sidePadding, 0, sidePadding, basicBottomPadding);

            // Check current configuration and apply padding
            Configuration config = z().getResources().getConfiguration();
            applyPadding(config.orientation);
        } else {
            recyclerView.setPadding(0, 0, 0, basicBottomPadding);
        }

        recyclerView.setEmptyView(viewRoot.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(viewRoot.findViewById(R.id.progress_view));

        swipeRefresh = viewRoot.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check is posted so it runs on the handler's thread, the same one that clears
                // loading. While a request is pending the spinner is just stopped and no new load
                // is sent.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loading) {
                            refresh();
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });

            }
        });

        // A new view gets a new list from the first page, and loading holds refreshes until it
        // comes.
        adapter = null;
        cursorStart = 0;
        cursorEnd = 0;
        loading = true;
        // Load items
        loadItems();

        return viewRoot;
    }

    @Override
    public void onDestroy() {
        isResumed = false;
        super.onDestroy();
    }

    @Override
    public void onPlacesLoaded(final ArrayList<Place> places, final ArrayList<Place> morePlaces,
                           long countStart, long countEnd) {

        // Cursors are written directly on the calling thread, before either posted runnable runs,
        // so they already hold the new values when loading is cleared.
        cursorStart = countStart;
        cursorEnd = countEnd;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                // adapter is null after onCreateView or refresh, so the first page builds a new
                // adapter and scroll listener; later pages append places and morePlaces to the
                // existing adapter.
                if (adapter == null) {
                    // Show list
                    showList(places);
                } else {
                    // Add more
                    adapter.addItems(places, morePlaces);
                }

            }
        });

        // This second post runs after the list update above on the same handler, so a fling cannot
        // start the next request until the new items are in the adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    // HELPER METHODS
    private void loadItems() {
        // Every request asks for VIRTUAL_TOUR content under mainoption from the current cursors,
        // with this fragment as the PlaceListener that receives onPlacesLoaded.
        ArrayList<PlaceRequest> places = new ArrayList<>();
        places.add(new PlaceRequest("mainoption", ContentType.VIRTUAL_TOUR));
        repository.load(places, cursorStart, cursorEnd, this);
    }

    private void refresh() {
        // Dropping the adapter and zeroing the cursors makes the next onPlacesLoaded build a new list
        // from the first page. loading stays true until that page arrives, so flings and further
        // refreshes are ignored.
        recyclerView.reset();
        adapter = null;
        cursorStart = 0;
        cursorEnd = 0;
        loading = true;
        loadItems();
    }

    private void showList(ArrayList<Place> places) {
        adapter = new VirtualTourAdapter(this, places);
        recyclerView.setAdapter(adapter);

        // With zero places the empty text asks the user to pull down; if building it throws
        // IllegalStateException, the trace is printed and the empty text is left unchanged.
        if (places.size() == 0) {
            try {
                recyclerView.setEmptyText("List is empty, " + Z(R.string.pull_down_to_refresh));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // A refresh builds a new list, and the listener of the old one goes.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // AbsListView's fling constant has the same value as
                // RecyclerView.SCROLL_STATE_SETTLING, so this check runs when the list starts
                // settling after a fling, not during a drag or while idle.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Last visible item
                    int lastVisibleItem;
                    int totalItemCount;

                    // linearLayoutManager is only assigned off tablets, so null means the grid
                    // manager from the tablet branch holds the counts.
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    } else {
                        totalItemCount = gridLayoutManager.getItemCount();
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    }

                    // Loads when within two items of the end. With totalItemCount 20, a
                    // lastVisibleItem of 18 or more requests the next page.
                    if (!loading && (totalItemCount <= lastVisibleItem + 2)) {
                        loading = true;
                        loadItems();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    private void applyPadding(int orientation) {

        // Only large screens change: landscape gets 156dp on each side, portrait none, and both
        // keep 56dp at the bottom. Elsewhere the padding from onCreateView stays.
        if (DeviceUtil.isLargeScreen()) {
            int basicHeightPadding = AppInit.dpToPx(56);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int widthPadding = AppInit.dpToPx(156);
                recyclerView.setPadding(widthPadding, 0, widthPadding, basicHeightPadding);
            } else {
                recyclerView.setPadding(0, 0, 0, basicHeightPadding);
            }
        }
    }

}
