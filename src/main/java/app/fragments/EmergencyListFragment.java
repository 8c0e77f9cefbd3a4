/*
 * Shows a paged list of emergency places. Each request sends one filter and two page keys to
 * PlaceRepository, and the results arrive in onPlacesLoaded, which stores the next keys and posts
 * the UI work to the Handler made in onAttach. The first result builds a PlaceAdapter and a scroll
 * listener, and later results are appended to it. A pull refresh or a new view sets the keys back
 * to 0 and drops the adapter. isLoadingMore is set before every request and cleared only after the
 * results are shown, and it blocks both paging and pull refresh meanwhile.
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

import base.BaseFragment;
import base.SpacingDecoration;
import common.ContentType;
import common.DeviceUtil;
import adapters.PlaceAdapter;
import requests.PlaceRequest;
import places.Place;
import places.PlaceListener;
import places.PlaceRepository;

/**
 * Fragment screen for emergency services.
 */
public class EmergencyListFragment extends BaseFragment implements PlaceAdapter.PlaceSelection.Listener,
                                                                    PlaceListener {


    private int pageId;
    private String pageTitle;
    
    private Context appContext;
    /**
     * Created in onAttach; onPlacesLoaded and the refresh listener post their UI work here.
     */
    private Handler handler;
    
    private LinearLayoutManager portraitLayoutManager;
    /**
     * onCreateView sets only one of the two: landscapeLayoutManager when DeviceUtil.isTablet() is
     * true, portraitLayoutManager otherwise. The scroll listener reads whichever one is not null.
     */
    private LinearLayoutManager landscapeLayoutManager;

    private AdvancedRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Null means the next result builds a new list through showPlaces; otherwise results are
     * appended with addItems.
     */
    private PlaceAdapter adapter;
    private PlaceRepository repository = new PlaceRepository();
    
    // Visibility state
    private boolean isVisible = false;
    
    // Pagination vars
    private long nextPageKeyA = 0;
    /**
     * Page keys from the last onPlacesLoaded; 0 and 0 request the first page.
     */
    private long nextPageKeyB = 0;
    /**
     * True from each request until the runnable posted after its results runs; while it is true,
     * scrolling loads no page and a pull refresh is cancelled.
     */
    private boolean isLoadingMore = false;
    
    
    /**
     * Sends one filter, "mainoption" with ContentType.EMERGENCY_OPTION. The current keys select the
     * page.
     */
    private void requestPlaces() {
        
        ArrayList<PlaceRequest> requestList = new ArrayList<>();
        // The filter list is rebuilt on every call, so only the keys differ from page to page.
        requestList.add(new PlaceRequest("mainoption", ContentType.EMERGENCY_OPTION));
        
        // Get places
        repository.load(requestList,
            nextPageKeyA, nextPageKeyB, this
        );
    }

    /**
     * Full refresh request and UI update.
     */
    private void refreshPlaces() {
        // Cleanup
        recyclerView.reset(); adapter = null;
        
        // Reset
        nextPageKeyA = 0; nextPageKeyB = 0;
        // With adapter null, the coming result builds a new list through showPlaces instead of
        // appending, and the flag blocks other requests until that result arrives.
        isLoadingMore = true;
        
        // Request places
        requestPlaces();
    }

    private void showPlaces(ArrayList<Place> places) {
        
        // Create and set adapter
        adapter = new PlaceAdapter(this, places);
        recyclerView.setAdapter(adapter);
    
        // Empty?
        if (places.size() == 0) {
            // The try guards setEmptyText, which may throw IllegalStateException; the list is
            // still shown and the scroll listener still added.
            try {
                recyclerView.setEmptyText(
                    "List is empty, " + Z(R.string.pull_down_to_refresh)
                );
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        
        // A refresh builds a new list, and the listener of the old one goes.
        recyclerView.clearOnScrollListeners();
        /**
         * Check if the user has reached end of the list
         * in order to execute new request for the next page.
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the settling state, after a fling, is checked; a drag that ends without a
                // fling never loads a page.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    int firstVisibleItem = 0;
                    int visibleItemCount = 0;
                    
                    // firstVisibleItem takes the total item count and visibleItemCount the
                    // position of the last visible item, from whichever manager onCreateView set.
                    if (portraitLayoutManager != null) {
                        firstVisibleItem = portraitLayoutManager.getItemCount();
                        visibleItemCount = portraitLayoutManager.findLastVisibleItemPosition();
                    } else {
                        firstVisibleItem = landscapeLayoutManager.getItemCount();
                        visibleItemCount = landscapeLayoutManager.findLastVisibleItemPosition();
                    }
                    
                    // With visibleItemCount 4 the threshold is 6. firstVisibleItem 6 starts a load
                    // if none is running, and 7 does not.
                    if (!isLoadingMore && (firstVisibleItem <= (visibleItemCount + 2))) {
                        // Setting the flag before the request stops later settle events from
                        // sending a second request for the same page.
                        isLoadingMore = true;
                        // Load new page
                        requestPlaces();
                    }
                }
            }
        });
    }
    
    private void applyPadding(int orientation) {
    
        // Small screens are left as they are, and onCreateView gives them bottom padding only. On
        // large screens landscape adds 156 dp at each side and portrait none, and both keep 56 dp
        // at the bottom.
        if (DeviceUtil.isLargeScreen()) {
            int padding = AppInit.dpToPx(56);
            
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int sidePadding = AppInit.dpToPx(156);
                recyclerView.setPadding(sidePadding, 0, sidePadding, padding);
            } else {
                recyclerView.setPadding(0, 0, 0, padding);
            }
        }
    }
    
    
    @Override
    public void onDetach() {
        isVisible = false;
        super.onDetach();
    }

    @Override
    public Context G() {
        return appContext;
    }

    /**
     * Lifecycle callbacks.
     */
    @Override
    public void I0() {
        isVisible = false;
        super.I0();
    }

    @Override
    public void M0() {
        isVisible = true;
        super.M0();
    }

    /**
     * Opens InfoScreen with pageId as PAYLOAD_TYPE and the clicked Place as PAYLOAD; position
     * indexes the current adapter.
     */
    @Override
    public void onItemClick(int position) {
        // Get target item
        Place item = adapter.getItem(position);
        
        // Start detail activity
        Intent intent = new Intent(appContext, InfoScreen.class);
        // Payload type
        intent.putExtra("PAYLOAD_TYPE", pageId);
        // Add data
        intent.putExtra(
            "PAYLOAD", item
        );
        // Quick view
        startActivity(intent);
    }


    @Override
    public void onItemChosen(Place place) {
        // Dummy placeholder
    }


    /**
     * Activity/Fragment Lifecycle callbacks.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the side padding in step with the new orientation; it has no effect unless the
        // screen is large.
        applyPadding(newConfig.orientation);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        appContext = context.getApplicationContext();
        isVisible = true;
        // The Handler binds to the Looper of the thread running onAttach, so the work that
        // onPlacesLoaded posts runs on that thread.
        handler = new Handler();
    }
    
    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        z1(true);
    
        // page_id is later sent as PAYLOAD_TYPE, and page_title becomes the toolbar title.
        Bundle args = E();
        pageId = args.getInt("page_id");
        pageTitle = args.getString("page_title");
    }

    @Override
    public void onPlacesLoaded(final ArrayList<Place> places, final ArrayList<Place> morePlaces,
                                long pagePointerA, long pagePointerB) {
        
        // Update pager keys
        nextPageKeyA = pagePointerA;
        // The keys are stored at once on the calling thread, before the posted UI work runs, so
        // the next requestPlaces already uses them.
        nextPageKeyB = pagePointerB;
        
        // Update places
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stop refresh animation
                if (refreshLayout.isRefreshing()) {
                    // A pull refresh leaves the spinner running until its results reach this
                    // point.
                    refreshLayout.setRefreshing(false);
                }
                
                // A null adapter, after a refresh or a new view, builds the list; otherwise places
                // and morePlaces are appended to the existing one.
                if (adapter == null) {
                    showPlaces(places);
                } else {
                    adapter.addItems(places, morePlaces);
                }
            }
        });
        
        // Post handler call to ensure 
        // items has been populated last
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Update helpers
                isLoadingMore = false;
            }
        });
            
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear options
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_emergency, container, false);
        
        // Toolbar
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        
        // Create central toolbar with menu drawer
        ((AppCompatActivity) z()).setSupportActionBar(toolbar);
        DrawerLayout drawer = z().findViewById(R.id.drawer_layout);

        // Create drawer toggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(z(), drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
    
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // View references
        recyclerView = root.findViewById(R.id.recycler_view);
        
        // Layout manager
        if (DeviceUtil.isTablet()) {
            // Both branches build the same kind of LinearLayoutManager and a SpacingDecoration
            // with 0 dp and 1; they differ only in which field holds the manager.
            landscapeLayoutManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(landscapeLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(0), 1));
        } else {
            portraitLayoutManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(portraitLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(0), 1));
        }
        
        // List padding
        int padding = AppInit.dpToPx(56);
        int sidePadding = AppInit.dpToPx(156);
        
        if (DeviceUtil.isLargeScreen()) {
            recyclerView.setPadding(sidePadding, 0, sidePadding, padding);
            // On a large screen the side padding is set first and applyPadding then adjusts it. In
            // portrait the result is 0 at the sides and 56 dp at the bottom; in landscape it stays
            // at 156 dp at each side.
            applyPadding(z().getResources().getConfiguration().orientation);
        } else {
            recyclerView.setPadding(0, 0, 0, padding);
        }
        
        // Set views
        recyclerView.setEmptyView(root.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(root.findViewById(R.id.progress_view));
        
        // Pull to refresh
        refreshLayout = root.findViewById(R.id.swipe_container);
        // The refresh is posted to the handler, so it runs after any runnables already queued by
        // onPlacesLoaded, including the one that clears isLoadingMore.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Run on handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Load animation is only allowed
                        // if none other operation is in progress
                        if (!isLoadingMore) {
                            refreshPlaces();
                        } else {
                            // While a load runs, the pull is cancelled by stopping the spinner,
                            // and nothing is requested.
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        
        // A new view gets a new list from the first page, and the flag holds refreshes until it
        // comes.
        adapter = null;
        nextPageKeyA = 0; nextPageKeyB = 0;
        isLoadingMore = true;
        // Query places
        requestPlaces();
        
        return root;
    }
    
    @Override
    public void onDestroy() {
        // Update flag
        isVisible = false;
        
        super.onDestroy();
    }
}
