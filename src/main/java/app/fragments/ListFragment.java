/*
 * Shows a page with a toolbar linked to the host's navigation drawer, a list view with empty and
 * progress placeholders, and a pull-to-refresh container. onCreateView puts the title stored by s0
 * on the toolbar, so s0 must run first. The page loads no data. The list gets only its two
 * placeholder views, and the refresh container only stops its own spinner.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.R;
import com.bizartravel.ui.AdvancedRecyclerView;

import base.BaseFragment;

public class ListFragment extends BaseFragment{

    private Context appContext;
    private int pageId;
    private String pageTitle;

    private SwipeRefreshLayout swipeRefresh;
    private AdvancedRecyclerView recyclerView;

    private boolean refreshing = false;

    @Override
    public Context G() {
        return appContext;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the application context rather than the one passed in, so G() returns a context
        // that outlives the attaching activity.
        appContext = context.getApplicationContext();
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
        // Removes every item, including any left by the host or by other pages, so this page shows
        // an empty options menu.
        menu.clear();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        ((AppCompatActivity)z()).setSupportActionBar(toolbar);

        // The drawer is looked up through z() and not in this fragment's view. If drawer_layout is
        // not found there, drawer is null and addDrawerListener throws a NullPointerException.
        DrawerLayout drawer = (DrawerLayout) z().findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(z(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added, so the toolbar's drawer icon matches whether
        // the drawer is open now.
        toggle.syncState();

        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.recycler_view);

        // Both placeholders are looked up in this fragment's inflated layout, so fragment must
        // contain empty_view and progress_view.
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(view.findViewById(R.id.progress_view));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull starts no load here. It only calls setRefreshing(false), guarded by isRefreshing().
                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);

            }
        });

        return view;
    }

}
