/*
 * Turns place queries into backend requests and parsed pages. load() copies the caller's filters,
 * adds the two paging cursors and sends the request. From the answer's "posts" object it hands on
 * the two place lists and the cursors for the next page. Callbacks run on the executor's worker
 * thread, not the main thread.
 */
package places;

import org.json.JSONObject;

import java.util.ArrayList;

import network.ApiCallback;
import network.ApiClient;
import requests.PlaceRequest;

/**
 * Loads places from the backend in pages. A failed request answers with no places and the same
 * cursors, so a screen never waits for ever.
 */
public class PlaceRepository {

    private static final String TAG = PlaceRepository.class.getSimpleName();

    /** A page of the places that the requests filter, from the two cursors. */
    public void load(ArrayList<PlaceRequest> requests, final long cursorA, final long cursorB,
                     final PlacesCallback callback) {
        // The filters are copied, so the cursor parameters are never added to the caller's list.
        ArrayList<PlaceRequest> params = new ArrayList<>(requests);
        params.add(new PlaceRequest("cursor_a", String.valueOf(cursorA)));
        params.add(new PlaceRequest("cursor_b", String.valueOf(cursorB)));
        ApiClient.request(params, new ApiCallback("Load places ERROR", TAG) {
            @Override
            public void onSuccess(JSONObject result) {
                // Cursors missing from the answer become 0. Missing "places" or "more" arrays give
                // empty lists.
                JSONObject posts = result.optJSONObject("posts");
                callback.onPlacesLoaded(Place.list(posts.optJSONArray("places")),
                        Place.list(posts.optJSONArray("more")),
                        posts.optLong("cursor_a"), posts.optLong("cursor_b"));
            }

            @Override
            public void onError(String error) {
                // Handing back the cursors that were sent lets the caller ask for the same page
                // again.
                callback.onPlacesLoaded(new ArrayList<Place>(), new ArrayList<Place>(), cursorA, cursorB);
            }
        });
    }

    /** A page of the places near lat/lng (of the categories in cat), nearest first. */
    public void loadNearby(ArrayList<PlaceRequest> params, long cursor, long offset, PlacesCallback callback) {
        // The cursor is sent as cursor_a and the offset as cursor_b. Any location and category
        // filters must already be in params.
        load(params, cursor, offset, callback);
    }

    /** One place by id; null when it can't be had. */
    public void loadPlace(String id, final category.PlaceListener listener) {
        ArrayList<PlaceRequest> params = new ArrayList<>();
        params.add(new PlaceRequest("id", id));
        ApiClient.request(params, new ApiCallback("Load place ERROR", TAG) {
            @Override
            public void onSuccess(JSONObject result) {
                // The "place" object is read from inside "posts".
                listener.showPlaceDetails(Place.from(result.optJSONObject("posts").optJSONObject("place")));
            }

            @Override
            public void onError(String error) {
                // Note that this is category.PlaceListener, which is not the places interface of
                // the same name.
                listener.showPlaceDetails(null);
            }
        });
    }
}
