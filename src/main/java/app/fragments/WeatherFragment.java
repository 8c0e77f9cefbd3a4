/*
 * Shows weather for one fixed location as a list rebuilt on each result. onCreateView sets up the
 * toolbar, drawer toggle and list, then calls fetchWeather; WeatherRepository answers through
 * onWeatherResult, which adds the current conditions to the returned list and posts showWeather to
 * the Handler made in s0. Pull-to-refresh fetches again unless loading shows a request is pending.
 */
package app.fragments;

import android.content.Context;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.R;
import com.bizartravel.ui.AdvancedRecyclerView;

import weather.WeatherInfo;
import weather.WeatherListener;
import weather.WeatherRepository;
import adapters.WeatherAdapter;

import java.util.ArrayList;

import base.BaseFragment;

public class WeatherFragment extends BaseFragment implements WeatherListener {
    // Debug
    private static final String TAG = WeatherFragment.class.getSimpleName();

    // Data variables
    private int pageId;
    private String pageTitle;

    // Main class variables
    private Context appContext;

    private WeatherRepository repository;
    private WeatherAdapter adapter;
    private AdvancedRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    // Handler used to deliver action to main UI thread
    private Handler handler;

    // Other
    private boolean loading = false;

    // Overrides
    @Override
    public Context G() {
        return appContext;
    }

    /**
     * Every fetch asks for the same location string with this fragment as the listener; loading
     * stays true until onWeatherResult.
     */
    private void fetchWeather() {
        loading = true;
        repository.loadWeather("Dubrovnik,HR", this);
    }

    private void refreshWeather() {
        loading = true;
        fetchWeather();
    }

    /**
     * Each result replaces the whole list: reset clears the view and a new adapter is built, so
     * nothing carries over between refreshes. With zero entries the empty text asks the user to
     * pull down.
     */
    private void showWeather(ArrayList<WeatherInfo> weatherList) {
        recyclerView.reset();
        adapter = null;
        adapter = new WeatherAdapter(weatherList);
        recyclerView.setAdapter(adapter);
        if (weatherList.size() == 0) {
            recyclerView.setEmptyText("No weather information, " + Z(R.string.pull_down_to_refresh));
        }
    }

    @Override
    public void onWeatherResult(final WeatherInfo currentWeather, ArrayList<WeatherInfo> weatherList) {
        // Process weather
        loading = false;

        // loading is cleared on the calling thread, not through the handler. A null list becomes
        // an empty one so the current entry can still be shown.
        if (weatherList == null) {
            weatherList = new ArrayList<>();
        }

        // Include weather
        if (currentWeather != null) {
            // The current entry goes last and is marked, so five returned entries show as six with
            // the current one at the end. A non-null list from the repository is changed in place.
            weatherList.add(currentWeather);
            currentWeather.markAsCurrent();
        }

        // weatherList is reassigned above, so it is not effectively final; the runnable captures
        // this final copy instead.
        final ArrayList<WeatherInfo> weatherInfoList = weatherList;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                showWeather(weatherInfoList);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        appContext = context.getApplicationContext();
    }

    @Override public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        z1(true);

        pageId = E().getInt("page_id");
        pageTitle = E().getString("page_title");

        repository = new WeatherRepository();
        // The handler is made here, before onCreateView, on the looper of the thread running s0;
        // the refresh listener and onWeatherResult both post to it.
        handler = new Handler();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override public View onCreateView(LayoutInflater infInflater, ViewGroup vgContainer,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewRoot = infInflater.inflate(R.layout.fragment_weather, vgContainer, false);
        Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        // Support action bar
        if (z() != null) {
            ((AppCompatActivity)z()).setSupportActionBar(toolbar);
        }
        // Drawer
        DrawerLayout drawerLayout = z().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(z(), drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        recyclerView = viewRoot.findViewById(R.id.recycler_view);
        recyclerView.setEmptyView(viewRoot.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(viewRoot.findViewById(R.id.progress_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        // This text is set before any result; showWeather replaces it only when a result is empty.
        recyclerView.setEmptyText("Please wait...");

        swipeRefresh = viewRoot.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading check runs as a post on the handler; while a fetch is pending the
                // spinner is stopped and nothing is sent.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loading) {
                            refreshWeather();
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });

            }
        });

        // Fetch weather
        fetchWeather();

        return viewRoot;
    }

}
