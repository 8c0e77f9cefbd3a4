/*
 * A single weather entry parsed from JSON, with a flag that the repository's callers can set to
 * mark the entry for the present time.
 */
package weather;

import org.json.JSONObject;

/** One weather entry: its time, temperature and description; the current one is marked. */
public class WeatherInfo {

    public final String time;
    public final double temp;
    public final String description;
    private boolean current = false;

    WeatherInfo(JSONObject json) {
        time = json.optString("time");
        // A missing temperature becomes NaN.
        temp = json.optDouble("temp");
        description = json.optString("description");
    }

    public void markAsCurrent() {
        current = true;
    }

    public boolean isCurrent() {
        return current;
    }
}
