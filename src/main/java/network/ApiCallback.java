/*
 * The callback of one ApiClient request. Its two fields are package-private so that ApiClient can
 * log a failure under them.
 */
package network;

import org.json.JSONObject;

/** The answer of one ApiClient request, delivered off the main thread. */
public abstract class ApiCallback {

    final String errorMessage;
    final String tag;

    public ApiCallback(String errorMessage, String tag) {
        this.errorMessage = errorMessage;
        this.tag = tag;
    }

    public abstract void onSuccess(JSONObject result);

    public abstract void onError(String error);
}
