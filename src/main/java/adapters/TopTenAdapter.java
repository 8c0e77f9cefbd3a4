/*
 * Shows the top places as cards through the shared binding and passes a tapped position to its
 * listener.
 */
package adapters;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The Top ten list: a card a place. */
public class TopTenAdapter extends BasePlaceAdapter {

    /**
     * Not a row holder: it only holds the listener interface.
     */
    public static class ViewHolder {
        public interface Listener {
            void onItemClick(int position);
        }
    }

    private final ViewHolder.Listener listener;

    public TopTenAdapter(ViewHolder.Listener listener, ArrayList<Place> items) {
        super(R.layout.item_card, items);
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
