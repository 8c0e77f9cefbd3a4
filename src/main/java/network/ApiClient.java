/*
 * Builds backend request URLs from encoded key/value parameters and runs blocking GETs on the app
 * executor. The parsed JSON goes to onSuccess. A network, HTTP or parse failure is logged and goes
 * to onError with the error message.
 */
package network;

import android.preference.PreferenceManager;
import android.util.Log;

import com.bizartravel.AppInit;
import com.bizartravel.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import requests.PlaceRequest;

/** Calls the backend off the main thread. Its address is the base_url setting. */
public class ApiClient {

    public static final String clientId = "android";

    public static String getBaseUrl() {
        return setting("base_url", R.string.base_url);
    }

    /** A service address: the setting under key, else the default from the strings. */
    public static String setting(String key, int defaultRes) {
        // The stored preference wins. Without it, the string resource is the default.
        return PreferenceManager.getDefaultSharedPreferences(AppInit.getAppContext())
                .getString(key, AppInit.getAppContext().getString(defaultRes));
    }

    public static void request(final ArrayList<PlaceRequest> params, final ApiCallback callback) {
        // For example, params [(q, "a b")] give base + "api?q=a+b&". URLEncoder turns a space into
        // '+', and the last '&' is left on.
        StringBuilder url = new StringBuilder(getBaseUrl()).append("api?");
        try {
            for (PlaceRequest param : params) {
                url.append(URLEncoder.encode(param.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value, "UTF-8")).append('&');
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        AppInit.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                // Any failure of the download or of the JSON parse reaches onError exactly once.
                // onSuccess is called outside the try, so an exception thrown inside it is not
                // reported as a request error.
                try {
                    result = new JSONObject(get(url.toString()));
                } catch (Exception e) {
                    Log.e(callback.tag, callback.errorMessage, e);
                    callback.onError(callback.errorMessage + ": " + e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /** The body of a GET answered with 200; anything else throws. */
    public static String get(String address) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any code other than 200, redirects included, becomes an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read() returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            return body.toString("UTF-8");
        } finally {
            // The connection is released on both the success path and the failure path.
            connection.disconnect();
        }
    }
}
