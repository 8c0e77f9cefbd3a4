/*
 * Loads a list of places through PlaceRepository and shows it in a recycler view. Phones get one
 * column and tablets two, and large screens get extra side padding in landscape. onCreateView
 * starts the first load, and a pull-to-refresh starts another through reload(). loading stays true
 * from each start until the results are applied, and refreshes during that time are refused.
 * Results come back through onPlacesLoaded and are posted through handler: the first batch builds
 * a new adapter and later batches go to addItems. Tapping an item opens InfoScreen with the place
 * and the page id.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.infoscreen.InfoScreen;
import com.bizartravel.ui.AdvancedRecyclerView;

import java.util.ArrayList;

import adapters.TopTenAdapter;
import requests.PlaceRequest;
import base.BaseFragment;
import base.SpacingDecoration;
import places.Place;
import places.PlaceListener;
import places.PlaceRepository;
import common.DeviceUtil;

public class TopTenFragment extends BaseFragment implements TopTenAdapter.ViewHolder.Listener, PlaceListener {

    private Context appContext;

    private int pageId;
    private String pageTitle;

    private SwipeRefreshLayout swipeRefresh;
    private AdvancedRecyclerView recyclerView;
    private LinearLayoutManager linearManager;
    private GridLayoutManager gridManager;
    private TopTenAdapter adapter;

    private Handler handler;
    private boolean visible = false;
    /**
     * One repository serves every load for the fragment's life, and each load passes this fragment
     * as the PlaceListener that receives the result.
     */
    private PlaceRepository loader = new PlaceRepository();

    /**
     * True while a load started by onCreateView or reload() is running. A pull-to-refresh during
     * that time is refused rather than starting a second load.
     */
    private boolean loading = false;

    @Override
    public Context G() {
        return appContext;
    }

    /**
     * All view and adapter work goes through handler, which was built on the thread that ran onAttach.
     * This callback must therefore not arrive before onAttach.
     */
    @Override
    public void onPlacesLoaded(final ArrayList<Place> top, final ArrayList<Place> rest, long amenitiesTimestamp, long countersTimestamp) {

        //fill adapter in main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the pull spinner if one is showing, whether the load came from a pull or
                // from onCreateView.
                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                // adapter is null on the first result and after reload(), so a new adapter is
                // built from top. Later results go to addItems() with both lists.
                if (adapter == null) {
                    showList(top);
                } else {
                    adapter.addItems(top, rest);
                }
            }
        });
        // loading is cleared in a second task on the same handler. Tasks run in the order they
        // were posted, so the flag drops only after the results above have been applied.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    private void loadData() {

        // Each call builds an empty filter list and passes 0 and 0, so every load sends the same
        // arguments.
        ArrayList<PlaceRequest> filters=new ArrayList<>();

        loader.load(filters, 0, 0, this);
    }

    private void reload() {
        // Calls reset() on the recycler and then drops adapter. The next onPlacesLoaded therefore
        // builds a fresh adapter through showList instead of adding to the old one.
        recyclerView.reset();
        adapter = null;
        loading = true;
        loadData();
    }

    private void showList(ArrayList<Place> list) {
        // Replaces any previous adapter. This fragment is passed in as the item click listener, so
        // taps reach onItemClick.
        adapter = new TopTenAdapter(this, list);
        recyclerView.setAdapter(adapter);
        //when loading is finished and list is empty
        if (list.size() == 0) {
            try {
                recyclerView.setEmptyText("List is empty, " + Z(R.string.pull_down_to_refresh));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        visible = true;
        // Handler() with no looper argument binds to the looper of the thread running onAttach, so
        // every task posted from onPlacesLoaded and onRefresh runs there.
        handler = new Handler();
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        z1(true);
        pageId = E().getInt("page_id");
        pageTitle = E().getString("page_title");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_top_ten, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        ((AppCompatActivity)z()).setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) z().findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(z(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.recycler_view);

        //layout manager init and set
        if (DeviceUtil.isTablet()) {
            gridManager = new GridLayoutManager(appContext, 2);
            recyclerView.setLayoutManager(gridManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(16), 2));
        } else {
            linearManager = new LinearLayoutManager(appContext);
            recyclerView.setLayoutManager(linearManager);
            recyclerView.addItemDecoration(new SpacingDecoration(AppInit.dpToPx(16), 1));
        }

        final int bottomPadding = AppInit.dpToPx(56);
        final int padding = AppInit.dpToPx(156);

        // On large screens, side padding is first set as if in landscape. applyPadding then
        // corrects it for the current orientation and removes the sides in portrait.
        if (DeviceUtil.isLargeScreen()) {
            //set padding
            recyclerView.setPadding(padding, 0, padding,  bottomPadding);
            //set recycler view paddings
            applyPadding(z().getResources().getConfiguration().orientation);
        } else {
            // Other screens keep only the bottom padding. applyPadding never changes it later,
            // because it does nothing unless the screen is large.
            recyclerView.setPadding(0,0,0, bottomPadding); //default padding set
        }

        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(view.findViewById(R.id.progress_view));


        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The refresh decision is posted to the same handler as the result tasks. loading
                // is therefore read only after any result already queued has been applied.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loading) {
                            reload();
                        } else {
                            // A refused pull has its spinner stopped at once instead of waiting
                            // for the load already running.
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });

            }
        });

        // A new view gets a new list, and loading holds refreshes until it comes.
        adapter = null;
        loading = true;
        loadData();

        return view;
    }

    /**
     * Must use the same values as onCreateView: 156 dp at the sides in landscape and 56 dp at the
     * bottom always. Does nothing unless DeviceUtil.isLargeScreen().
     */
    private void applyPadding(int orientation) {

        //side padding in landscape, for large tablets only
        if(DeviceUtil.isLargeScreen()) {

            int recyclerViewBottom = AppInit.dpToPx(56);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int recyclerViewHorizontal = AppInit.dpToPx(156);
                recyclerView.setPadding(recyclerViewHorizontal, 0, recyclerViewHorizontal, recyclerViewBottom);
            } else {
                recyclerView.setPadding(0, 0, 0, recyclerViewBottom);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the padding follows a configuration change here. The layout manager and column
        // count stay as chosen in onCreateView.
        applyPadding(newConfig.orientation);

    }

    @Override
    public void M0() {
        super.M0();
        visible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        visible = false;
    }

    @Override
    public void I0() {
        super.I0();
        visible = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        visible = false;
    }

    @Override
    public void onItemClick(int pos) {
        Place place = adapter.getItem(pos);

        //open the place in the info screen
        Intent intent = new Intent(appContext, InfoScreen.class);
        // InfoScreen receives the page id under PAYLOAD_TYPE and the Place object itself under
        // PAYLOAD.
        intent.putExtra("PAYLOAD_TYPE", pageId);
        intent.putExtra("PAYLOAD", place);

        I1(intent);
    }

    @Override
    public void onItemChosen(Place requestedCounters) {

    }

}
