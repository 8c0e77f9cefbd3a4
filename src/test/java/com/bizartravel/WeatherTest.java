/*
 * Robolectric tests of the weather screen and WeatherRepository against the stub server. The list
 * shows forecast entries with the current weather as the last row. A pending request shows a wait
 * text and a failed one a pull-to-refresh hint. The repository's callback yields parsed data, or
 * empty or null results for the stub's cities without weather.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bizartravel.ui.AdvancedRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import weather.WeatherInfo;
import weather.WeatherRepository;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Before
    public void server() throws Exception {
        StubServer.use();
    }

    @Test
    public void thePageShowsTheEntriesWithTheCurrentWeatherLast() {
        MainActivity activity = Pages.open(R.id.weather);
        AdvancedRecyclerView list = Pages.view(activity, R.id.recycler_view);
        // The wait takes a set adapter as the end of loading; the stub answer gives three rows.
        Pages.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        Pages.tapRow(list, 0);
        // The current weather is the last of the three rows, labelled Now, while the first row
        // shows a forecast time.
        View current = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Now", ((TextView) current.findViewById(R.id.time)).getText().toString());
        assertEquals("24.5 °C", ((TextView) current.findViewById(R.id.temp)).getText().toString());
        assertEquals("15:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void thePendingRequestShowsPleaseWaitAndAFailedOneTheHint() throws Exception {
        TextView empty;
        // This socket never answers, so the request stays pending while it is open; closing it at
        // the end of the block makes the request fail and brings up the hint.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            StubServer.use("http://127.0.0.1:" + silent.getLocalPort() + "/");
            empty = Pages.view(Pages.open(R.id.weather), R.id.empty_view);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals("Please wait...", empty.getText().toString());
        }
        Pages.await(() -> empty.getText().toString().startsWith("No"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No weather information, pull down to refresh", empty.getText().toString());
    }

    private static Object[] load(String city) {
        Object[] answer = new Object[3];
        // The callback may deliver null for both values, so answer[2] alone shows that it ran.
        new WeatherRepository().loadWeather(city, (current, list) -> {
            answer[0] = current;
            answer[1] = list;
            answer[2] = true;
        });
        Pages.await(() -> answer[2] != null);
        return answer;
    }

    @Test
    public void answersAreParsedAndEmptyOrRefusedOnesCarryNoWeather() {
        Object[] dubrovnik = load("Dubrovnik,HR");
        WeatherInfo current = (WeatherInfo) dubrovnik[0];
        assertEquals("clear sky", current.description);
        ArrayList<WeatherInfo> coming = (ArrayList<WeatherInfo>) dubrovnik[1];
        assertEquals(22.0, coming.get(1).temp, 0);
        assertEquals("light rain", coming.get(1).description);

        // An empty answer gives no current weather and an empty list; the Atlantis answer gives
        // null for both.
        Object[] nothing = load("Nowhere,XX");
        assertNull(nothing[0]);
        assertTrue(((ArrayList<?>) nothing[1]).isEmpty());

        Object[] unknown = load("Atlantis,XX");
        assertNull(unknown[0]);
        assertNull(unknown[1]);
    }
}
