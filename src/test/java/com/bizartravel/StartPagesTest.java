/*
 * Robolectric tests of the screens the app starts on. The activity opens on the list screen under
 * a titled toolbar with a navigation icon, and the list's pull-to-refresh handler turns its
 * spinner off. The parking screen loads a fixed page into its WebView, and its menu hands the same
 * address to an outside viewer.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.fragments.ListFragment;
import app.fragments.ParkingFragment;

@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {

    @Test
    public void opensOnTheListPageWithTheDrawerToggle() {
        // setupActivity drives the activity through create, start and resume, so the first
        // fragment is already attached when Pages.screen reads it.
        MainActivity activity = org.robolectric.Robolectric.setupActivity(MainActivity.class);
        assertTrue(Pages.screen(activity) instanceof ListFragment);
        Toolbar toolbar = Pages.view(activity, R.id.toolbar);
        assertEquals("List", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
    }

    @Test
    public void aPullOnTheListStopsItsSpinner() {
        MainActivity activity = Pages.open(R.id.list);
        SwipeRefreshLayout swipe = Pages.view(activity, R.id.swipe_container);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its listener, so the private field is read and
        // onRefresh is called directly, as a pull would call it, without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void parkingLoadsItsPageAndOpensItOutside() {
        MainActivity activity = Pages.open(R.id.parking);
        assertEquals("Parking", ((Toolbar) Pages.view(activity, R.id.toolbar)).getTitle().toString());
        WebView web = Pages.view(activity, R.id.web_view);
        assertEquals("https://www.sanitat.hr/hr/", shadowOf(web).getLastLoadedUrl());

        ParkingFragment screen = (ParkingFragment) Pages.screen(activity);
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.open_in_browser)));
        // getNextStartedActivity returns and removes the intent most recently passed to
        // startActivity, so this is the one the menu item started; true from onOptionsItemSelected
        // means the item was handled.
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.sanitat.hr/hr/", outside.getDataString());
    }
}
