/*
 * Shows a paged list of news items with pull to refresh; tapping an item opens InfoScreen with
 * that item. loadData asks PlaceRepository for a page. onPlacesLoaded stores the next cursors,
 * then on the handler stops the refresh spinner, builds the list through setupList or appends
 * items, and clears loadingMore. loadingMore is the shared guard: every path that calls loadData
 * sets it first, and while it is set both scroll loads and swipe refreshes are held back.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseFragment;
import base.SpacingDecoration;
import common.DeviceUtil;
import common.ContentType;
import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.infoscreen.InfoScreen;
import com.bizartravel.ui.AdvancedRecyclerView;
import adapters.NewsAdapter;
import requests.PlaceRequest;
import places.Place;
import places.PlaceListener;
import places.PlaceRepository;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment implements NewsAdapter.Listener.NewsListener, PlaceListener {
  // Data objects
  private boolean resumed = false;
  private Context context;

  private Handler handler;
  private String pageTitle;
  private int pageId;
  private PlaceRepository dataLoader = new PlaceRepository();
  private long nextCursorA = 0;
  private long nextCursorB = 0;
  private boolean loadingMore = false;

  // UI objects
  private LinearLayoutManager layoutManager;
  private GridLayoutManager gridLayoutManager;
  private AdvancedRecyclerView recyclerView;
  private NewsAdapter adapter;
  private SwipeRefreshLayout swipeRefresh;

  /**
   * Requests one NEWS page from the stored cursors; the reply arrives in onPlacesLoaded.
   */
  private void loadData() {
    ArrayList<PlaceRequest> req = new ArrayList<PlaceRequest>();
    req.add(new PlaceRequest("mainoption", ContentType.NEWS));
    dataLoader.load(req, nextCursorA, nextCursorB, this);
  }

  /**
   * A full reload: the list is cleared, and a null adapter makes the next onPlacesLoaded build a
   * fresh list. The cursors go back to 0 to request from the start. loadingMore stays true so
   * scroll events send no requests until data arrives.
   */
  private void refreshData() {
    recyclerView.reset();
    adapter = null;

    nextCursorA = 0;
    nextCursorB = 0;
    loadingMore = true;

    loadData();
  }

  private void setupList(ArrayList<Place> data) {
    adapter = new NewsAdapter(this, data);
    recyclerView.setAdapter(adapter);

    // An empty page gets a pull-down hint; the caught exception leaves the adapter in place.
    if (data.size() == 0) {
      try {
        recyclerView.setEmptyText("List is empty, " +
            Z(R.string.pull_down_to_refresh));
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }

    // A refresh builds a new list, and the listener of the old one goes.
    recyclerView.clearOnScrollListeners();
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Checked once a fling settles. A load starts once itemCount is at most
        // lastVisibleItem + 2. For example, 20 and 18 loads, while 20 and 17 does not.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          int itemCount, lastVisibleItem;
          if (layoutManager != null) {
            itemCount = layoutManager.getItemCount();
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
          } else {
            // In the two-column grid the positions count items, so the margin of 2 is about one
            // row.
            itemCount = gridLayoutManager.getItemCount();
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
          }


          if (loadingMore == false && itemCount <= (lastVisibleItem + 2)) {
            loadingMore = true;
            loadData();
          }
        }
      }
    });
  }

  /**
   * Large screens only: 156 dp on each side in landscape, none in portrait, and a 56 dp bottom
   * inset in both.
   */
  private void updatePadding(int orientation) {
    if (DeviceUtil.isLargeScreen() == true) {
      int playerAllowance;
      playerAllowance = AppInit.dpToPx(56);

      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        int padding = AppInit.dpToPx(156);
        recyclerView.setPadding(padding, 0, padding, playerAllowance);
      } else {
        recyclerView.setPadding(0, 0, 0, playerAllowance);
      }
    }
  }

  @Override
  public Context G() {
    return context;
  }

  @Override
  public void I0() {
    resumed = false;

    super.I0();
  }

  @Override
  public void M0() {
    resumed = true;

    super.M0();
  }

  @Override
  public void onItemClick(int position) {
    // Opens InfoScreen with pageId as PAYLOAD_TYPE and the tapped Place as PAYLOAD; passing it
    // through putExtra needs Place to be Serializable or Parcelable.
    Place item = adapter.getItem(position);

    Intent newsInfoIntent = new Intent(context, InfoScreen.class);
    newsInfoIntent.putExtra("PAYLOAD_TYPE", pageId);
    newsInfoIntent.putExtra("PAYLOAD", item);
    startActivity(newsInfoIntent);
  }

  @Override
  public void onItemChosen(Place data) {
    // Do nothing
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    updatePadding(newConfig.orientation);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    this.context = context.getApplicationContext();
    resumed = true;
    handler = new Handler();
  }

  @Override
  public void s0(Bundle savedInstanceState) {
    super.s0(savedInstanceState);
    z1(true);

    Bundle args = E();
    pageId = args.getInt("page_id");
    pageTitle = args.getString("page_title");
  }

  @Override
  public void onPlacesLoaded(
      final ArrayList<Place> data,
      final ArrayList<Place> staticData,
      long cursorA, long cursorB) {
    // Stored right away, so the next scroll load continues from this reply's cursors.
    nextCursorA = cursorA;
    nextCursorB = cursorB;
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The spinner stops whether the reply came from a swipe or from a scroll load.
        if (swipeRefresh.isRefreshing()) {
          swipeRefresh.setRefreshing(false);
        }

        if (adapter == null) {
          setupList(data);
        } else {
          adapter.addItems(data, staticData);
        }
      }
    });

    // Queued after the list update, so no new request starts before this page is applied.
    handler.post(new Runnable() {
      @Override
      public void run() {
        loadingMore = false;
      }
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the XML layout
    View rootView = inflater.inflate(R.layout.fragment_news, container, false);

    // Set the toolbar title
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    toolbar.setTitle(pageTitle);
    ((AppCompatActivity) z()).setSupportActionBar(toolbar);

    // Ties the toolbar to the activity's drawer, which needs a drawer_layout view in that
    // activity.
    DrawerLayout drawer = z().findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        z(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    recyclerView = rootView.findViewById(R.id.recycler_view);

    // Tablets get a two-column grid and phones a single column, both with 0 dp spacing.
    if (DeviceUtil.isTablet()) {
      gridLayoutManager = new GridLayoutManager(context, 2);
      recyclerView.setLayoutManager(gridLayoutManager);
      recyclerView.addItemDecoration(new SpacingDecoration(
          AppInit.dpToPx(0), 2));
    } else {
      layoutManager = new LinearLayoutManager(context);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.addItemDecoration(new SpacingDecoration(
          AppInit.dpToPx(0), 1));
    }

    int playerAllowance = AppInit.dpToPx(56);
    int padding = AppInit.dpToPx(156);
    if (DeviceUtil.isLargeScreen() == true) {
      recyclerView.setPadding(padding, 0, padding, playerAllowance);
      updatePadding(z().getResources().getConfiguration().orientation);
    } else {
      recyclerView.setPadding(0, 0, 0, playerAllowance);
    }

    recyclerView.setEmptyView(rootView.findViewById(R.id.empty_view));
    recyclerView.setLoadingView(rootView.findViewById(R.id.progress_view));

    swipeRefresh = rootView.findViewById(R.id.swipe_container);
    // The check is posted, so it runs after any queued result posts. With a request still pending,
    // the swipe only stops the spinner; otherwise refreshData restarts from the first page.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (!loadingMore) {
              refreshData();
            } else {
              swipeRefresh.setRefreshing(false);
            }
          }
        });
      }
    });

    // A new view gets a new list from the first page, and loadingMore holds refreshes until it
    // comes.
    adapter = null;
    nextCursorA = 0;
    nextCursorB = 0;
    loadingMore = true;
    loadData();

    return rootView;
  }

  @Override
  public void onDetach() {
    // Set flag
    resumed = false;

    super.onDetach();
  }

  @Override
  public void onDestroy() {
    resumed = false;

    super.onDestroy();
  }
}
