/*
 * Shows six unit converter pages in a swipeable pager with tabs, under a toolbar linked to the
 * host's navigation drawer. A private pager adapter creates each page on demand as a UnitFragment
 * whose unit type depends on its position. It keeps each page for reuse and names each tab from a
 * string resource. The adapter uses the child fragment manager, so the pages belong to this
 * fragment.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bizartravel.R;
import com.google.android.material.tabs.TabLayout;

import base.BaseFragment;
import app.converter.UnitFragment;

public class UnitConverterFragment extends BaseFragment {


    private Context appContext;
    private int pageId;
    private String pageTitle;

    @Override
    public Context G() {
        return appContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // This page has no menu items. clear removes any left by the host or by other pages.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_unit_converter, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        ((AppCompatActivity)z()).setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) z().findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(z(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // getChildFragmentManager ties the pages to this fragment, so they go away with it and do
        // not stay in the host's manager.
        UnitPagerAdapter unitPagerAdapter = new UnitPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(unitPagerAdapter);

        // Tabs take their labels from the adapter's page titles, so they follow getPageTitle().
        tabLayout.setupWithViewPager(viewPager);

        return view;

    }

    /**
     * getCount, getPageTitle and tabType must agree: six pages at positions 0 to 5.
     */
    private class UnitPagerAdapter extends FragmentPagerAdapter{

        /**
         * Caches one fragment per position, so repeated getItem calls return the same instance instead
         * of building a new one.
         */
        private SparseArray<Fragment> fragments;

        UnitPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            // A cached fragment is reused, and only a miss builds a new one, so tabType runs at
            // most once per position for this adapter.
            if (fragments.get(position, null) != null) {
                fragment = fragments.get(position);
            } else {
                // For example, position 2 builds a page of type 5 and stores it under key 2.
                fragment = UnitFragment.newInstance(tabType(position));
                fragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getPageTitle and tabType. Raising it without adding cases gives new
            // pages the Area title and type 0.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions 0 to 5 map to area, cooking, length, mass, speed and temperature. Any
            // other position falls back to the area title.
            switch (position) {
                case 0:
                    return UnitConverterFragment.this.Z(R.string.area);
                case 1:
                    return UnitConverterFragment.this.Z(R.string.cooking);
                case 2:
                    return UnitConverterFragment.this.Z(R.string.length);
                case 3:
                    return UnitConverterFragment.this.Z(R.string.mass);
                case 4:
                    return UnitConverterFragment.this.Z(R.string.speed);
                case 5:
                    return UnitConverterFragment.this.Z(R.string.temperature);
                default:
                    return UnitConverterFragment.this.Z(R.string.area);
            }

        }

        // maps a tab position to the unit type of its converter page
        private int tabType(int position){

            // The types are not consecutive: positions 0 to 5 give 0, 1, 5, 6, 9 and 10. Any other
            // position gives 0, the same as position 0.
            switch (position) {
                case 1:
                    return 1;
                case 2:
                    return 5;
                case 3:
                    return 6;
                case 4:
                    return 9;
                case 5:
                    return 10;
                default:
                    return 0;
            }

        }
    }

}
