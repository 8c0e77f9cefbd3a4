/*
 * Exercises the currency page: an empty table is filled from the rates service, and each row is
 * converted into the amount typed in the tapped currency. Each test starts from setUp's opened
 * page with its rows bound. Event 2 on the shared EventBus makes the page reread the database,
 * which is why the last test removes its page before ending.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import data.CurrencyDatabase;
import utils.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openWithAnEmptyTable() throws Exception {
        StubServer.use();
        activity = Pages.open(R.id.currency);
        list = Pages.view(activity, R.id.recycler_view);
        // Waits until rows exist, not just an adapter; layOut then creates the view holders that
        // row() reads.
        Pages.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Pages.layOut(list);
    }

    private String row(int position, int viewId) {
        // Lays out before every read so rows bound after a change have view holders; without one
        // the lookup returns null and the read throws NullPointerException.
        Pages.layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    @Test
    public void anEmptyTableIsFilledFromTheServiceAndShown() {
        // Five rows from the service answer, values shown with two decimals.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("CHF", row(0, R.id.title));
        assertEquals("EUR", row(1, R.id.title));
        assertEquals("0.13", row(1, R.id.value));
        assertEquals("47.62", row(3, R.id.value));
    }

    @Test
    public void aTappedCurrencyIsTheOneTheAmountIsIn() {
        // The tapped row becomes the amount's currency: the label and the flag switch to EUR.
        Pages.tapRow(list, 1);
        assertEquals("EUR", ((TextView) Pages.view(activity, R.id.value_label)).getText().toString());
        assertEquals(R.drawable.f_eur, shadowOf(((ImageView) Pages.view(activity, R.id.image)).getDrawable()).getCreatedFromResId());
        ((EditText) Pages.view(activity, R.id.value)).setText("2");
        // Looper time advances 400 ms so the conversion that follows the text change runs; the EUR
        // row then shows the typed amount itself, 2.00.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("2.00", row(1, R.id.value));
        assertEquals("2.17", row(4, R.id.value));

        ((EditText) Pages.view(activity, R.id.value)).setText("1,5");
        // With "1,5" the rows show 0.00, so a comma is not read as a decimal point here.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("0.00", row(4, R.id.value));
    }

    @Test
    public void anAmountRestoredBeforeTheListComesIsConverted() {
        // Built by hand rather than with Pages.open so the same controller can recreate the
        // activity; the amount is typed before the list has loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onNavigationItemSelected(((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.currency));
        Pages.idle();
        ((EditText) Pages.view(controller.get(), R.id.value)).setText("2");
        // The recreated activity restores "2" and must still convert it once the rates arrive: the
        // EUR row, shown as 0.13 per unit, gives 0.27 because the unrounded rate times 2 rounds
        // up.
        activity = controller.recreate().get();
        list = Pages.view(activity, R.id.recycler_view);
        Pages.await(() -> list.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("2", ((TextView) Pages.view(activity, R.id.value)).getText().toString());
        assertEquals("0.27", row(1, R.id.value));
    }

    @Test
    public void event2ReloadsTheTable() {
        // Adds a row straight into the currency table with rate 1.0 for a unit of 1, so its
        // converted value is 1.00; it appears at position 1, between CHF and EUR.
        ContentValues krone = new ContentValues();
        krone.put("_id", 208);
        krone.put("valuta", "DKK");
        krone.put("jedinica", 1);
        krone.put("srednji_tecaj", 1.0);
        CurrencyDatabase database = new CurrencyDatabase(RuntimeEnvironment.getApplication());
        database.getWritableDatabase().insert("currency", null, krone);
        database.close();
        // Event 2 makes the open page reread the table, which now has six rows.
        EventBus.getInstance().post(2, null);
        Pages.idle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("DKK", row(1, R.id.title));
        assertEquals("1.00", row(1, R.id.value));
    }

    @Test
    public void anEmptyRatesAnswerIsAFailedDownloadAndNotAskedAgain() throws Exception {
        // The counter is written on the server's thread and read on the test thread, hence
        // AtomicInteger.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        HttpServer rates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rates.createContext("/", exchange -> {
            asked.incrementAndGet();
            // Length 2 matches the two bytes of "[]", an empty JSON array.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        rates.start();
        StubServer.use("http://127.0.0.1:" + rates.getAddress().getPort() + "/");
        CurrencyDatabase database = new CurrencyDatabase(RuntimeEnvironment.getApplication());
        // Emptying the table is what makes the page ask the service again on event 2.
        database.getWritableDatabase().delete("currency", null, null);
        database.close();
        EventBus.getInstance().post(2, null);
        Pages.await(() -> asked.get() > 0);
        // About a second of idling and sleeping gives a retry time to arrive; exactly one request
        // means an empty answer counts as a failed download and is not repeated.
        for (int i = 0; i < 20; i++) {
            Pages.idle();
            Thread.sleep(50);
        }
        rates.stop(0);
        assertEquals(1, asked.get());
        assertEquals("No currency information.", ((TextView) Pages.view(activity, R.id.empty_view)).getText().toString());
        // Leaving the page drops its subscription, so later tests' event 2 does not reach its empty table.
        activity.getSupportFragmentManager().beginTransaction().remove(Pages.screen(activity)).commitNow();
    }
}
