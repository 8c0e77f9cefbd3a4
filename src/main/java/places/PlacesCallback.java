/*
 * Receives one page of places, plus the cursors to send for the next page.
 */
package places;

import java.util.ArrayList;

/** A page of places: both lists of the answer and the cursors of the next page. */
public interface PlacesCallback {

    void onPlacesLoaded(ArrayList<Place> places, ArrayList<Place> more, long cursorA, long cursorB);
}
