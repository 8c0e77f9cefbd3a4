/*
 * A plain holder for a place, news item, tour or track, filled from one backend JSON object by
 * from(), with its nested info rows parsed as MapPoints. list() turns a JSON array into Places. It
 * is Serializable so that it can be passed in intent extras, for example as InfoScreen's payload.
 */
package places;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import util.MapPoint;

/** A place, news item, tour or track as the backend sends it. */
public class Place implements Serializable {

    public String id;
    public String name;
    public double lat;
    public double lng;
    public String icon;
    public long imageVersion;
    public String artist;
    public String title;
    public String audioUrl;
    public String videoUrl;
    /**
     * Filled only by from(). The getter returns the live list, not a copy.
     */
    private final ArrayList<MapPoint> infoItems = new ArrayList<>();

    public ArrayList<MapPoint> getInfoItems() {
        return infoItems;
    }

    /**
     * Missing string keys become "" through optString. Missing coordinates become 0 and a missing
     * imageVersion becomes 0, so an absent field never throws here.
     */
    public static Place from(JSONObject json) {
        Place place = new Place();
        place.id = json.optString("id");
        place.name = json.optString("name");
        place.lat = json.optDouble("lat", 0);
        place.lng = json.optDouble("lng", 0);
        place.icon = json.optString("icon");
        place.imageVersion = json.optLong("imageVersion");
        place.artist = json.optString("artist");
        place.title = json.optString("title");
        place.audioUrl = json.optString("audioUrl");
        place.videoUrl = json.optString("videoUrl");
        JSONArray info = json.optJSONArray("info");
        // When "info" is missing, the null check leaves the info list empty.
        for (int i = 0; info != null && i < info.length(); i++) {
            place.infoItems.add(MapPoint.from(info.optJSONObject(i)));
        }
        return place;
    }

    static ArrayList<Place> list(JSONArray array) {
        ArrayList<Place> places = new ArrayList<>();
        // A null array gives an empty list, so callers don't need a null check.
        for (int i = 0; array != null && i < array.length(); i++) {
            places.add(from(array.optJSONObject(i)));
        }
        return places;
    }
}
