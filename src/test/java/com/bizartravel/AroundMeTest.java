/*
 * Drives the around-me page under Robolectric against the server that StubServer.use points at,
 * with the device placed by Pages.locate before each test. The tests reach into the screen's
 * private googleMap field, and then into fields of that map object, by reflection, so renaming
 * either breaks them at run time rather than at compile time. openGranted is the usual entry: it
 * grants location, opens the page and waits until three markers exist. Tests that must see the
 * page before or without permission open it themselves and fill activity, screen and list in the
 * same order.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import adapters.BasePlaceAdapter;
import places.Place;
import places.PlacesCallback;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AroundMeTest {

    /**
     * Runs before every test; a test that needs another device position calls Pages.locate again
     * before opening the page, and that later fix replaces this one.
     */
    @Before
    public void serverAndDevice() throws Exception {
        StubServer.use();
        Pages.locate(42.6440, 18.0960);
    }

    private MainActivity activity;
    private Fragment screen;
    private RecyclerView list;

    /**
     * Null until the screen has its map, which is why tests that skip openGranted wait on map() !=
     * null before calling ofMap.
     */
    private GoogleMap map() {
        return ReflectionHelpers.getField(screen, "googleMap");
    }

    /**
     * The result type comes from the caller's type witness, as in this.<Boolean>ofMap(...); a
     * wrong witness fails with ClassCastException where the value is used, not here.
     */
    private <T> T ofMap(String field) {
        return ReflectionHelpers.getField(map(), field);
    }

    /**
     * Location is granted before Pages.open, so the page already holds it when it starts;
     * deniedNothingLoads covers the other path.
     */
    private void openGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Pages.LOCATION);
        activity = Pages.open(R.id.around_me);
        screen = Pages.screen(activity);
        list = Pages.view(activity, R.id.recycler_view);
        awaitPlaces(3);
    }

    private void awaitPlaces(int count) {
        // Waits on both the adapter and the marker count, so neither a list set before its markers
        // nor an older marker set passes.
        Pages.await(() -> list.getAdapter() != null && this.<List<?>>ofMap("markers").size() == count);
    }

    private String name(int position) {
        return ((BasePlaceAdapter) list.getAdapter()).getItem(position).name;
    }

    /**
     * The camera first sits on 42.6455 at zoom 18, and three seconds later it moves to the device
     * at 42.6440 and zoom 15; mapType 1 is GoogleMap.MAP_TYPE_NORMAL.
     */
    @Test
    public void grantedTheMapShowsThePlacesNearTheDevice() {
        openGranted();
        assertEquals(1, this.<Integer>ofMap("mapType").intValue());
        assertTrue(this.<Boolean>ofMap("myLocationEnabled"));
        assertEquals("Konoba Dubrava", name(0));
        assertEquals(3, list.getAdapter().getItemCount());
        CameraPosition camera = ofMap("cameraPosition");
        assertEquals(42.6455, camera.target.latitude, 1e-9);
        assertEquals(18f, camera.zoom, 0);
        // idleFor advances only the main looper's clock, so the delayed camera move runs without
        // real waiting; the await then covers any move steps still posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Pages.await(() -> this.<CameraPosition>ofMap("cameraPosition").zoom == 15f);
        assertEquals(42.6440, this.<CameraPosition>ofMap("cameraPosition").target.latitude, 1e-9);
    }

    @Test
    public void nearbyPlacesComeByTheirRealDistance() {
        // Overrides the @Before fix with a point near the walls, whose coordinates appear as
        // 42.6414, 18.11 in the directions tests, so the first card must follow distance from the
        // device and not the server's order.
        Pages.locate(42.6309, 18.099);
        openGranted();
        assertEquals("Old Town Walls", name(0));
        assertEquals("Konoba Dubrava", name(1));
    }

    @Test
    public void leavingTheMapCancelsTheCameraMoveToTheDevice() {
        openGranted();
        // Removing the fragment before the delayed move fires must cancel it; four seconds is past
        // the three it waits, so a move that still ran would leave zoom 15 instead of 18.
        activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(18f, this.<CameraPosition>ofMap("cameraPosition").zoom, 0);
    }

    @Test
    public void aFirstPageWithTwoListsPutsBothInTheCards() throws Exception {
        // Location is not granted here, so places come only from the direct onPlacesLoaded call
        // once the map exists.
        activity = Pages.open(R.id.around_me);
        screen = Pages.screen(activity);
        list = Pages.view(activity, R.id.recycler_view);
        Pages.await(() -> map() != null);
        // One place per list; both lists must end up as markers and as cards, first list then
        // second, and the trailing 1, 1 are the cursor values the repository callback also passes.
        java.util.ArrayList<Place> first = new java.util.ArrayList<>(), second = new java.util.ArrayList<>();
        first.add(Place.from(new JSONObject("{id: '1', name: 'Old Town Walls', lat: 42.64, lng: 18.11, icon: 'Museums'}")));
        second.add(Place.from(new JSONObject("{id: '2', name: 'Banje Beach', lat: 42.64, lng: 18.12, icon: 'Beaches'}")));
        ((PlacesCallback) screen).onPlacesLoaded(first, second, 1, 1);
        awaitPlaces(2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Banje Beach", name(1));
    }

    @Test
    public void deniedNothingLoads() {
        activity = Pages.open(R.id.around_me);
        screen = Pages.screen(activity);
        Pages.await(() -> map() != null);
        // Answers the request as if the user denied both entries of Pages.LOCATION; the results
        // array matches that array's length and order.
        screen.onRequestPermissionsResult(58, Pages.LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Pages.idle();
        // After denial, my-location stays off and the list never gets an adapter.
        assertFalse(this.<Boolean>ofMap("myLocationEnabled"));
        assertNull(((RecyclerView) Pages.view(activity, R.id.recycler_view)).getAdapter());
    }

    @Test
    public void markersCardsAndTheDetailsSheetLeadToEachOther() {
        openGranted();
        // The marker is found by its tag "1", the museum's id, rather than by its index among the
        // markers.
        Marker museum = ((List<Marker>) ofMap("markers")).stream().filter(m -> "1".equals(m.getTag())).findFirst().get();
        ((GoogleMap.OnMarkerClickListener) screen).onMarkerClick(museum);
        // A small fixed layout makes the visible range depend on where the marker click scrolled
        // the cards; the museum card is expected last visible, at position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        // Tapping the card centres the camera on its place (latitude 42.6414) and opens a bottom
        // sheet with its details.
        Pages.tapRow(list, 1);
        assertEquals(42.6414, this.<CameraPosition>ofMap("cameraPosition").target.latitude, 1e-9);
        Pages.await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Old Town Walls", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        RecyclerView rows = sheet.findViewById(R.id.recycler_view);
        // Tapping row 1 of the sheet lays it out so its view holder exists and the directions
        // button can be clicked; the intent's URL carries the place's latitude and longitude.
        Pages.tapRow(rows, 1);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.directions).performClick();
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=42.6414,18.11",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCategoryFilterReloadsWithTheChosenCategories() {
        openGranted();
        // The first dialog is cancelled to show that cancelling keeps all three places; the second
        // must be a new dialog, hence waiting until the latest differs from the cancelled one.
        Pages.view(activity, R.id.fab).performClick();
        Pages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Pages.idle();
        awaitPlaces(3);
        Pages.view(activity, R.id.fab).performClick();
        Pages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != cancelled);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView categories = (ListView) shadowOf(dialog).getView();
        assertEquals(3, categories.getCount());
        // Checks rows 1 and 2 of the three categories; after confirming, the reload returns only
        // those categories' places, two of them, walls first.
        categories.setItemChecked(1, true);
        categories.setItemChecked(2, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitPlaces(2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Old Town Walls", name(0));
        assertEquals("Banje Beach", name(1));
    }

    @Test
    public void theChosenMapTypeIsSavedAndRestored() {
        openGranted();
        // 2 is GoogleMap.MAP_TYPE_SATELLITE; opening a fresh activity afterwards shows the choice
        // outlives the activity that made it.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.satellite));
        assertEquals(2, this.<Integer>ofMap("mapType").intValue());
        activity = Pages.open(R.id.around_me);
        screen = Pages.screen(activity);
        Pages.await(() -> map() != null);
        assertEquals(2, this.<Integer>ofMap("mapType").intValue());
    }
}
