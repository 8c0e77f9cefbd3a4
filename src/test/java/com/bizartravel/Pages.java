/*
 * Helpers that every test uses to drive MainActivity under Robolectric: set the device location,
 * open a drawer page, reach views of the current content fragment, and run the main looper until
 * answers from background threads land. Rows can be found or tapped only after a layout, which
 * tapRow and fling do first.
 */
package com.bizartravel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: starts MainActivity and opens a drawer page the way a user does. */
public final class Pages {

    /**
     * Both location permissions, in the order tests grant them and report results for them.
     */
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Pages() {
    }

    /** Stands in for the device: its last known location. */
    public static void locate(double latitude, double longitude) {
        // Enabling GPS and simulating a fix makes it that provider's last known location, with the
        // current time as its timestamp.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    public static MainActivity open(int pageId) {
        // setupActivity runs the activity through create, start and resume; the drawer selection
        // then replaces the content frame, and idle runs what that posted.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(pageId));
        idle();
        return activity;
    }

    public static Fragment screen(MainActivity activity) {
        // Null until a page has been placed in content_frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static <T extends View> T view(MainActivity activity, int id) {
        // requireView throws if the fragment has no view yet.
        return screen(activity).requireView().findViewById(id);
    }

    public static void idle() {
        // Advances the paused main looper by 50 ms, running every task due within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void await(java.util.function.BooleanSupplier condition) {
        // Gives up after 20 seconds of real time; the sleep gives other threads time between
        // idles, and the final idle runs what the last answer posted.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Lays the list out and taps the row at the position. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        layOut(list);
        // Throws NullPointerException if the position has no laid-out view holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays the whole list out on a tall screen. */
    public static void layOut(View list) {
        layOut(list, 5000);
    }

    public static void layOut(View list, int height) {
        // A fixed 1080 width and exactly the given height; at 5000 every row of the short test
        // lists is laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** A fling that settles with every row of the list in view. */
    public static void fling(androidx.recyclerview.widget.RecyclerView list) {
        fling(list, 5000);
    }

    /** A fling that settles with the list laid out at the height. */
    public static void fling(androidx.recyclerview.widget.RecyclerView list, int height) {
        layOut(list, height);
        // 2 is RecyclerView.SCROLL_STATE_SETTLING; calling the private dispatcher by reflection
        // tells the scroll listeners a fling is settling at the current layout, with no real
        // scrolling.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrollStateChanged",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 2));
    }
}
