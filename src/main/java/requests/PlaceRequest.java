/*
 * An immutable key/value pair that ApiClient URL-encodes into the query string.
 */
package requests;

/** One request parameter: a key and its value. */
public class PlaceRequest {

    public final String key;
    public final String value;

    public PlaceRequest(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
