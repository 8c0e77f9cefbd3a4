/*
 * A single info row of a place, built from JSON by from(). It can carry text, coordinates, an
 * image and a gallery of GalleryImages. It is Serializable so that it can travel inside a Place.
 */
package util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import gallery.GalleryImage;

/** One info row of a place: a title and text, a point to go to, a photo or a gallery. */
public class MapPoint implements Serializable {

    public String title;
    public String text;
    public double lat;
    public double lng;
    public String image;
    public final ArrayList<GalleryImage> gallery = new ArrayList<>();

    /**
     * Missing strings become "" and missing coordinates become 0.
     */
    public static MapPoint from(JSONObject json) {
        MapPoint point = new MapPoint();
        point.title = json.optString("title");
        point.text = json.optString("text");
        point.lat = json.optDouble("lat", 0);
        point.lng = json.optDouble("lng", 0);
        point.image = json.optString("image");
        JSONArray gallery = json.optJSONArray("gallery");
        // Each gallery entry becomes a GalleryImage. A missing gallery leaves the list empty.
        for (int i = 0; gallery != null && i < gallery.length(); i++) {
            JSONObject image = gallery.optJSONObject(i);
            point.gallery.add(new GalleryImage(image.optString("url"), image.optString("title"),
                    image.optString("description")));
        }
        return point;
    }

    public boolean hasLocation() {
        // 0/0 is read as no location, so a point that is really at 0,0 also counts as having none.
        return lat != 0 || lng != 0;
    }
}
