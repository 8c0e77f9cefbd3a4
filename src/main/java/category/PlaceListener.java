/*
 * Receives the category selection from CategoryAdapter's dialog and requests to show one place.
 */
package category;

import java.util.ArrayList;

import places.Place;

/** The map screen: a new category selection, and a place's details to show. */
public interface PlaceListener {

    void onCategoriesChanged(ArrayList<CategoryItem> categories);

    void showPlaceDetails(Place place);
}
