/*
 * A list screen that takes pages of places and is told which place the user chose.
 */
package places;

/** A list screen of places. */
public interface PlaceListener extends PlacesCallback {

    void onItemChosen(Place place);
}
