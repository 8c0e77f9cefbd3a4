/*
 * Shows tours as cards through the shared binding; a tap asks the listener to open the video for
 * that position.
 */
package adapters;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The virtual tours: a card a tour. */
public class VirtualTourAdapter extends BasePlaceAdapter {

    /**
     * Only holds the listener interface; it is not a row holder.
     */
    public static class ViewHolder {
        public interface ItemListener {
            void openVideo(int position);
        }
    }

    private final ViewHolder.ItemListener listener;

    public VirtualTourAdapter(ViewHolder.ItemListener listener, ArrayList<Place> items) {
        super(R.layout.item_card, items);
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        listener.openVideo(position);
    }
}
