/*
 * Lists emergency places one line each through the shared binding and forwards a tapped position
 * to its listener.
 */
package adapters;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The emergency list: a line a place. */
public class PlaceAdapter extends BasePlaceAdapter {

    /**
     * Holds only the listener interface and has no state.
     */
    public static class PlaceSelection {
        public interface Listener {
            void onItemClick(int position);
        }
    }

    private final PlaceSelection.Listener listener;

    public PlaceAdapter(PlaceSelection.Listener listener, ArrayList<Place> items) {
        super(R.layout.item_place, items);
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
