/*
 * Shows visa entries as a paged list and opens InfoScreen for a chosen entry. onCreateView sets up
 * the toolbar, drawer toggle, a single-column list with padding and one scroll listener for
 * paging, then clears the paging state and requests the first page. onPlacesLoaded stores the
 * returned cursors and, on the handler, builds the adapter or appends to it. The scroll listener
 * is added once per view rather than per adapter, so it keeps working after a refresh replaces the
 * adapter.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.infoscreen.InfoScreen;
import com.bizartravel.ui.AdvancedRecyclerView;

import java.util.ArrayList;

import adapters.VisasAdapter;
import adapters.VisasAdapter.ViewHolder.ItemListener;
import base.BaseFragment;
import base.SpacingDecoration;
import common.ContentType;
import common.DeviceUtil;
import places.Place;
import places.PlaceListener;
import places.PlaceRepository;
import requests.PlaceRequest;

/**
 * Paged list of visa entries. Pages arrive through onPlacesLoaded together with a cursor pair, and the
 * loading flag keeps flings and refreshes from overlapping a pending request.
 */
public class VisasFragment extends BaseFragment implements ItemListener, PlaceListener {

    // MAIN CLASS VARIABLES
    private Context appContext;

    private SwipeRefreshLayout swipeRefresh;

    private AdvancedRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Tablets use this manager and other devices linearLayoutManager; both are single-column, and
     * the scroll listener reads from whichever was set.
     */
    private LinearLayoutManager secondLayoutManager;

    private VisasAdapter adapter;

    // DATA
    private int pageId;
    private String pageTitle;

    /**
     * Created in onAttach on the attaching thread's looper; list changes and the clearing of
     * loading are posted to it from onPlacesLoaded.
     */
    private Handler handler;
    private boolean isResumed = false;
    private PlaceRepository repository = new PlaceRepository();
    /**
     * Cursor pair from the last onPlacesLoaded, sent back with the next request so it continues
     * after that page; zeroed when a new list starts.
     */
    private long cursorStart = 0;
    private long cursorEnd = 0;
    private boolean loading = false;

    // OVERRIDES
    @Override
    public void onDetach() {
        isResumed = false;
        super.onDetach();
    }

    /**
     * Returns the application context saved in onAttach; it is null before the first attach.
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
    public void openInfo(int position) {
        // Open place info
        Place selPlace = adapter.getItem(position);

        // Info
        final Intent intent = new Intent(appContext, InfoScreen.class);
        // pageId travels as PAYLOAD_TYPE beside the selected Place as PAYLOAD, so InfoScreen gets
        // this screen's page_id along with the entry.
        intent.putExtra("PAYLOAD_TYPE", pageId);
        intent.putExtra("PAYLOAD", selPlace);

        startActivity(intent);
    }

    @Override
    public void onItemChosen(Place place) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Side padding is recomputed for the new orientation; nothing changes on screens that are
        // not large.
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

        // Stored pages
        pageId = E().getInt("page_id");
        // pageTitle must be read before onCreateView, which sets it as the toolbar title.
        pageTitle = E().getString("page_title");
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override public View onCreateView(LayoutInflater infInflater, ViewGroup vgContainer,
                                       Bundle savedInstanceState) {

        View viewRoot = infInflater.inflate(R.layout.fragment_visas_and_passports,
                vgContainer, false);

        // Toolbar
        Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        // Support action bar
        ((AppCompatActivity)z()).setSupportActionBar(toolbar);

        // Drawer
        DrawerLayout drawerLayout = z().findViewById(R.id.drawer_layout);
        // The toggle ties drawer_layout, found through z(), to this fragment's toolbar; syncState
        // makes its icon match the drawer's current state.
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(z(), drawerLayout, toolbar,
                        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        recyclerView = viewRoot.findViewById(R.id.recycler_view);

        // Both branches build a one-column LinearLayoutManager with 0dp spacing; only the field
        // that holds it differs.
        if (DeviceUtil.isTablet()) {
            secondLayoutManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(secondLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(0), 1));
        } else {
            linearLayoutManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(0), 1));
        }

        int basicBottomPadding = AppInit.dpToPx(56);
        int sidePadding = AppInit.dpToPx(156);

        // On large screens applyPadding at once overrides the side padding set here, so portrait
        // ends with no side padding and 56dp at the bottom; other screens keep the 56dp bottom
        // padding only.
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
                // Posting runs the loading check on the handler's thread, where loading is also
                // cleared; with a request pending the spinner stops and no load is sent.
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

        // Added once per created view, so refresh keeps this listener while it swaps the adapter.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // AbsListView's fling value equals RecyclerView.SCROLL_STATE_SETTLING, so the
                // check runs as the list starts settling after a fling, not while dragging.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Last visible item
                    int lastVisibleItem;
                    int totalItemCount;

                    // linearLayoutManager is null on tablets, where secondLayoutManager holds the
                    // counts.
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    } else {
                        totalItemCount = secondLayoutManager.getItemCount();
                        lastVisibleItem = secondLayoutManager.findLastVisibleItemPosition();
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

        // A new view gets a new list from the first page, and loading holds flings and refreshes
        // until it comes.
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

        // Cursors are stored straight away on the calling thread, ahead of the posted runnables.
        cursorStart = countStart;
        cursorEnd = countEnd;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                // A null adapter after onCreateView or refresh means this is the first page and a
                // new adapter is made; later pages are appended.
                if (adapter == null) {
                    // Show list
                    showList(places);
                } else {
                    // Add more
                    adapter.addItems(places, morePlaces);
                }

            }
        });

        // A separate post runs after the list update on the same handler, so a fling cannot
        // request the next page before the new items are in the adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    // HELPER METHODS
    private void loadItems() {
        // Asks for VISAS content under mainoption from the current cursors; the answer returns
        // through onPlacesLoaded.
        ArrayList<PlaceRequest> places = new ArrayList<>();
        places.add(new PlaceRequest("mainoption", ContentType.VISAS));
        repository.load(places, cursorStart, cursorEnd, this);
    }

    private void refresh() {
        // The next onPlacesLoaded rebuilds the list from the first page. loading blocks flings and
        // refreshes until that page arrives.
        recyclerView.reset();
        adapter = null;
        cursorStart = 0;
        cursorEnd = 0;
        loading = true;
        loadItems();
    }

    private void showList(ArrayList<Place> places) {
        adapter = new VisasAdapter(this, places);
        recyclerView.setAdapter(adapter);

        // For an empty first page the empty text asks the user to pull down; an
        // IllegalStateException while building it is printed and the text is left as it was.
        if (places.size() == 0) {
            try {
                recyclerView.setEmptyText("List is empty, " + Z(R.string.pull_down_to_refresh));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyPadding(int orientation) {

        // Large screens only: landscape gets 156dp on each side, portrait none, and 56dp stays at
        // the bottom either way.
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
