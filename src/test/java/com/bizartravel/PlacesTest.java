/*
 * Tests the place lists and their info screens: a page opens, its list fills from the server, a
 * tapped row starts InfoScreen with the page id as PAYLOAD_TYPE, and rows of the info screen start
 * directions and gallery activities. openInfo and tapInfoRow are shared with PagedListsTest; they
 * read the intents Robolectric records instead of launching anything, then build the next activity
 * by hand from the recorded intent.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bizartravel.gallery.DetailActivity;
import com.bizartravel.infoscreen.InfoScreen;
import com.bizartravel.ui.AdvancedRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.fragments.TopTenInfoFragment;
import app.fragments.WhatToDoInfoFragment;
import places.Place;
import places.PlaceRepository;
import requests.PlaceRequest;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Before
    public void server() throws Exception {
        StubServer.use();
    }

    static AdvancedRecyclerView loadedList(MainActivity activity) {
        AdvancedRecyclerView list = Pages.view(activity, R.id.recycler_view);
        // Waits only for an adapter, so callers that need a row count check it afterwards.
        Pages.await(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the first row of a page's list and opens the InfoScreen that the tap asks for. */
    static Fragment openInfo(int pageId, int row) {
        MainActivity activity = Pages.open(pageId);
        Pages.tapRow(loadedList(activity), row);
        // Robolectric records started activities without running them; the recorded intent must
        // name InfoScreen and carry the page's own id.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals(pageId, intent.getIntExtra("PAYLOAD_TYPE", 0));
        InfoScreen info = Robolectric.buildActivity(InfoScreen.class, intent).setup().get();
        Pages.idle();
        // InfoScreen hosts its fragment in android.R.id.content; callers check which fragment
        // class the page id chose.
        return info.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static Intent tapInfoRow(Fragment screen, int row, int viewId) {
        RecyclerView rows = screen.requireView().findViewById(R.id.recycler_view);
        Pages.tapRow(rows, row);
        // tapRow lays the row out first so its view holder exists; the returned intent is null if
        // the click started nothing.
        View view = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId);
        view.performClick();
        return shadowOf(screen.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void topTenShowsThePlacesOfTheBackend() {
        AdvancedRecyclerView list = loadedList(Pages.open(R.id.top_ten));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletShowsTwoColumns() {
        // The sw600dp qualifier gives the grid two spans; the list need not be loaded for this
        // check.
        AdvancedRecyclerView list = Pages.view(Pages.open(R.id.top_ten), R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aFailedLoadShowsTheEmptyText() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the load fails and
        // the empty text shows.
        StubServer.use("http://127.0.0.1:1/");
        MainActivity activity = Pages.open(R.id.top_ten);
        TextView empty = Pages.view(activity, R.id.empty_view);
        Pages.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("List is empty, pull down to refresh", empty.getText().toString());
    }

    @Test
    public void aPullDuringAReloadIsRefused() throws Exception {
        MainActivity activity = Pages.open(R.id.top_ten);
        AdvancedRecyclerView list = loadedList(activity);
        SwipeRefreshLayout swipe = Pages.view(activity, R.id.swipe_container);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        // The silent socket accepts and never answers, so the reload started by the first pull
        // stays pending.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            StubServer.use("http://127.0.0.1:" + silent.getLocalPort() + "/");
            // With refreshing set, the first pull clears the adapter and keeps the spinner; the
            // second pull during that reload is refused and turns the spinner off.
            swipe.setRefreshing(true);
            pull.onRefresh();
            Pages.idle();
            assertTrue(list.getAdapter() == null && swipe.isRefreshing());
            pull.onRefresh();
            Pages.idle();
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void aTopTenTapShowsTheInfoScreenAndItsActions() {
        Fragment info = openInfo(R.id.top_ten, 0);
        assertTrue(info instanceof TopTenInfoFragment);
        View root = info.requireView();
        assertEquals("Old Town Walls", ((TextView) root.findViewById(R.id.title)).getText().toString());
        SimpleDraweeView image = root.findViewById(R.id.image);
        // Reads the image request from the Fresco controller's private field; the URL is the
        // server's address followed by the path and query the place gives.
        ImageRequest request = ReflectionHelpers.getField(image.getController(), "mImageRequest");
        assertTrue(request.getSourceUri().toString().matches("http://127.0.0.1:\\d+/d/1.jpg\\?v=3"));

        // Info rows: 1 holds directions, 2 the main image, which opens a gallery of one image, and
        // 3 a nested gallery list.
        Intent directions = tapInfoRow(info, 1, R.id.directions);
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=42.6414,18.11", directions.getDataString());

        Intent photo = tapInfoRow(info, 2, R.id.image);
        assertEquals(1, ((List<?>) photo.getSerializableExtra("GALLERY_IMAGES")).size());

        RecyclerView gallery = info.requireView().findViewById(R.id.recycler_view);
        Pages.tapRow(gallery, 3);
        // Tapping row 3 lays it out; item 1 of the nested gallery then starts DetailActivity with
        // GALLERY_POSITION 1, and the pager opens on that item with the place name as its title.
        Pages.tapRow(gallery.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.gallery), 1);
        Intent at = shadowOf(info.requireActivity()).getNextStartedActivity();
        assertEquals(1, at.getIntExtra("GALLERY_POSITION", 0));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, at).setup().get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Old Town Walls", ((androidx.appcompat.widget.Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void whatToDoOpensItsOwnInfoScreen() {
        // What to do opens its own fragment, with the same rows for directions and photo as the
        // top ten screen.
        Fragment info = openInfo(R.id.what_to_do, 0);
        assertTrue(info instanceof WhatToDoInfoFragment);
        Intent directions = tapInfoRow(info, 1, R.id.directions);
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=42.6414,18.11", directions.getDataString());
        Intent photo = tapInfoRow(info, 2, R.id.image);
        assertEquals(DetailActivity.class.getName(), photo.getComponent().getClassName());
    }

    @Test
    public void theCursorsOfAPageAreSentBackForTheNext() throws Exception {
        ArrayList<PlaceRequest> news = new ArrayList<>();
        news.add(new PlaceRequest("mainoption", "news"));
        final Object[] answer = new Object[4];
        // Calls the repository directly, outside any screen; the callback comes later, so its
        // arguments are captured in an array, and the last slot written marks it done.
        new PlaceRepository().load(news, 4, 0, (places, more, a, b) -> {
            answer[0] = places;
            answer[1] = more;
            answer[2] = a;
            answer[3] = b;
        });
        Pages.await(() -> answer[3] != null);
        assertEquals("Market days", ((List<Place>) answer[0]).get(0).name);
        assertEquals("Tourist board notice", ((List<Place>) answer[1]).get(0).name);
        // The two cursors come back as Long values 5 and 1, the values the next request sends
        // back.
        assertEquals(5L, answer[2]);
        assertEquals(1L, answer[3]);
    }
}
