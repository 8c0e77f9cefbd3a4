/*
 * Hosts every page in one content frame behind a navigation drawer. A menu choice builds the
 * page's fragment, gives it the item id and title as arguments, swaps it in and closes the drawer.
 * Pages can share a fragment class and tell themselves apart by page_id.
 */
package com.bizartravel;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.fragments.AroundMeFragment;
import app.fragments.CurrencyFragment;
import app.fragments.EmergencyListFragment;
import app.fragments.ListFragment;
import app.fragments.LocalMusicFragment;
import app.fragments.NewsFragment;
import app.fragments.ParkingFragment;
import app.fragments.TopTenFragment;
import app.fragments.UnitConverterFragment;
import app.fragments.VirtualTourFragment;
import app.fragments.VisasFragment;
import app.fragments.WeatherFragment;

/**
 * The launcher: a drawer with one menu item a page. A choice shows its screen with the item's id
 * and title as page_id and page_title; the first item opens at start.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigation = findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(this);
        // Runs only on a fresh start: after recreation the fragment manager restores the page that
        // was shown, and adding it again would reset it.
        if (savedInstanceState == null) {
            MenuItem first = navigation.getMenu().getItem(0);
            // Checked by hand, since calling the handler directly does not mark the item.
            navigation.setCheckedItem(first);
            onNavigationItemSelected(first);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Bundle args = new Bundle();
        args.putInt("page_id", item.getItemId());
        args.putString("page_title", item.getTitle().toString());
        Fragment screen = screen(item.getItemId());
        screen.setArguments(args);
        // Replace keeps a single page in the frame; commit runs the swap later, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as the selected one in the drawer.
        return true;
    }

    private static Fragment screen(int pageId) {
        switch (pageId) {
            case R.id.parking:
                return new ParkingFragment();
            case R.id.top_ten:
            // Both items open the same fragment, and page_id tells them apart.
            case R.id.what_to_do:
                return new TopTenFragment();
            case R.id.news:
                return new NewsFragment();
            case R.id.emergency:
                return new EmergencyListFragment();
            case R.id.visas:
                return new VisasFragment();
            case R.id.virtual_tours:
                return new VirtualTourFragment();
            case R.id.local_music:
                return new LocalMusicFragment();
            case R.id.around_me:
                return new AroundMeFragment();
            case R.id.weather:
                return new WeatherFragment();
            case R.id.currency:
                return new CurrencyFragment();
            case R.id.unit_converter:
                return new UnitConverterFragment();
            default:
                // Any other menu item opens the generic list page.
                return new ListFragment();
        }
    }
}
