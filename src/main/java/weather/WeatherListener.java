/*
 * Receives the result of one weather request, on a worker thread.
 */
package weather;

import java.util.ArrayList;

/** The answer of WeatherRepository: the current weather and the coming entries (null on failure). */
public interface WeatherListener {

    void onWeatherResult(WeatherInfo current, ArrayList<WeatherInfo> list);
}
