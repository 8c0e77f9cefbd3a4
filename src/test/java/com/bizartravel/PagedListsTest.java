/*
 * Covers the paged lists: a fling that reaches the end asks for the next page, whose two lists are
 * appended once, and a swipe refresh starts over from the first page. requestsWhile points the app
 * at a socket that accepts and never replies, so a request stays pending and the tests can count
 * how many were sent while one was in flight. Lists come from PlacesTest.loadedList, and pages
 * open through Pages.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.ui.AdvancedRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import adapters.BasePlaceAdapter;
import app.fragments.EmergencyInfoFragment;
import app.fragments.NewsInfoFragment;
import app.fragments.VisasInfoFragment;

@RunWith(RobolectricTestRunner.class)
public class PagedListsTest {

    @Before
    public void server() throws Exception {
        StubServer.use();
    }

    private static String name(RecyclerView list, int position) {
        // Reads the name through the adapter, so the rows need no layout.
        return ((BasePlaceAdapter) list.getAdapter()).getItem(position).name;
    }

    @Test
    public void newsPagesAppendBothListsOnceAndARefreshStartsOver() throws Exception {
        MainActivity activity = Pages.open(R.id.news);
        AdvancedRecyclerView list = PlacesTest.loadedList(activity);
        assertEquals(4, list.getAdapter().getItemCount());

        // The second fling arrives while the next page may still be loading, and must not append
        // it twice.
        Pages.fling(list);
        Pages.fling(list);
        Pages.await(() -> list.getAdapter().getItemCount() > 4);
        // A real sleep plus idle lets any duplicate answer land before counting; six is the four
        // first-page rows plus two appended, the next page's first list then its second.
        Thread.sleep(300);
        Pages.idle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Market days", name(list, 4));
        assertEquals("Water cut notice", name(list, 5));

        SwipeRefreshLayout swipe = Pages.view(activity, R.id.swipe_container);
        // Calls the listener SwipeRefreshLayout keeps in its private mListener field, the path a
        // pull takes, without a touch gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Pages.idle();
        Pages.await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Summer festival opens", name(list, 0));
    }

    /** Runs the steps against a backend that takes requests and never answers; counts them. */
    private static int requestsWhile(Runnable steps) throws Exception {
        // Port 0 picks a free port; connections wait in the socket's backlog while the steps run,
        // since nothing accepts them yet.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            StubServer.use("http://127.0.0.1:" + silent.getLocalPort() + "/");
            steps.run();
            // Accepting stops after the first second with no new connection; closing the accepted
            // sockets ends the app's pending requests once they are counted.
            silent.setSoTimeout(1000);
            java.util.List<java.net.Socket> taken = new java.util.ArrayList<>();
            try {
                while (true) taken.add(silent.accept());
            } catch (java.net.SocketTimeoutException e) {
                for (java.net.Socket request : taken) request.close();
                return taken.size();
            }
        }
    }

    @Test
    public void aFlingAwayFromTheEndWhileAPageLoadsDoesNotAskForItAgain() throws Exception {
        // For each page, a full-height fling reaches the end and asks for page two, a fling at
        // height 1 leaves the end out of view, and the next full fling comes while that page is
        // still pending and must not ask again: one request in total.
        for (int page : new int[]{R.id.news, R.id.virtual_tours}) {
            StubServer.use();
            AdvancedRecyclerView list = PlacesTest.loadedList(Pages.open(page));
            assertEquals(1, requestsWhile(() -> {
                Pages.fling(list);
                Pages.fling(list, 1);
                Pages.fling(list);
            }));
        }
    }

    @Test
    public void aRefreshWhileTheFirstPageLoadsIsRefused() throws Exception {
        // Opening virtual tours against the silent server leaves its first page pending; the
        // refresh during it must send nothing, so the only request is that first page.
        assertEquals(1, requestsWhile(() -> {
            SwipeRefreshLayout swipe = Pages.view(Pages.open(R.id.virtual_tours), R.id.swipe_container);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            Pages.idle();
        }));
    }

    @Test
    public void aListMadeAgainGetsItsFirstPageAgain() {
        for (int page : new int[]{R.id.top_ten, R.id.news, R.id.emergency, R.id.visas, R.id.virtual_tours, R.id.local_music}) {
            MainActivity activity = Pages.open(page);
            int count = PlacesTest.loadedList(activity).getAdapter().getItemCount();
            Fragment screen = Pages.screen(activity);
            // Detach and attach destroy and recreate the fragment's view; the new list must load
            // and show the same first page, with as many rows as before.
            activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
            assertEquals(count, PlacesTest.loadedList(activity).getAdapter().getItemCount());
        }
    }

    @Test
    public void aNewsTapShowsItsInfoScreen() {
        // Row 1 of news opens a NewsInfoFragment titled with that item; tapping row 0 lays the
        // info list out so its text view exists.
        Fragment info = PlacesTest.openInfo(R.id.news, 1);
        assertTrue(info instanceof NewsInfoFragment);
        assertEquals("New ferry line", ((TextView) info.requireView().findViewById(R.id.title)).getText().toString());
        RecyclerView rows = info.requireView().findViewById(R.id.recycler_view);
        Pages.tapRow(rows, 0);
        assertEquals("A new ferry line runs to the islands.",
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void emergencyShowsItsPlacesAndTheirDirections() {
        assertEquals(2, PlacesTest.loadedList(Pages.open(R.id.emergency)).getAdapter().getItemCount());
        Fragment info = PlacesTest.openInfo(R.id.emergency, 0);
        assertTrue(info instanceof EmergencyInfoFragment);
        // Row 1 of the emergency info holds the directions button; its intent carries the place's
        // coordinates in a Maps directions URL.
        Intent directions = PlacesTest.tapInfoRow(info, 1, R.id.directions);
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=42.649,18.076", directions.getDataString());
    }

    @Test
    public void visasShowItsEntriesAndTheirInfo() {
        AdvancedRecyclerView list = PlacesTest.loadedList(Pages.open(R.id.visas));
        assertEquals("Visa-free countries", name(list, 1));
        Fragment info = PlacesTest.openInfo(R.id.visas, 1);
        assertTrue(info instanceof VisasInfoFragment);
        RecyclerView rows = info.requireView().findViewById(R.id.recycler_view);
        Pages.tapRow(rows, 0);
        assertEquals("Up to 90 days in any 180-day period.",
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());
    }
}
