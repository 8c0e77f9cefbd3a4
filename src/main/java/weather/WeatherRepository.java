/*
 * Builds the weather URL for a city and fetches it on the app executor. It parses the current
 * entry and the list, and always calls the listener once.
 */
package weather;

import android.net.Uri;
import android.util.Log;

import com.bizartravel.AppInit;
import com.bizartravel.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import network.ApiClient;

/** Asks the weather service (the weather_url setting) for a city's weather, off the main thread. */
public class WeatherRepository {

    private static final String TAG = WeatherRepository.class.getSimpleName();

    public void loadWeather(final String city, final WeatherListener listener) {
        // appendQueryParameter encodes the city. For example, "Novi Sad" becomes q=Novi%20Sad.
        final String url = Uri.parse(ApiClient.setting("weather_url", R.string.weather_url)).buildUpon()
                .appendQueryParameter("q", city).build().toString();
        AppInit.execute(new Runnable() {
            @Override
            public void run() {
                WeatherInfo current = null;
                ArrayList<WeatherInfo> list = null;
                try {
                    JSONObject answer = new JSONObject(ApiClient.get(url));
                    JSONObject now = answer.optJSONObject("current");
                    // A missing "current" object gives null even when the request succeeds.
                    current = now == null ? null : new WeatherInfo(now);
                    list = parse(answer.optJSONArray("list"));
                } catch (Exception e) {
                    Log.e(TAG, "Get weather ERROR", e);
                }
                // Reached on success and on failure alike, on the worker thread.
                listener.onWeatherResult(current, list);
            }
        });
    }

    static ArrayList<WeatherInfo> parse(JSONArray array) {
        ArrayList<WeatherInfo> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new WeatherInfo(array.optJSONObject(i)));
        }
        return list;
    }
}
