/*
 * Lists visa entries one line each through the shared binding; a tap asks the listener to open
 * that entry's info.
 */
package adapters;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The visas list: a line an entry. */
public class VisasAdapter extends BasePlaceAdapter {

    /**
     * Only holds the listener interface.
     */
    public static class ViewHolder {
        public interface ItemListener {
            void openInfo(int position);
        }
    }

    private final ViewHolder.ItemListener listener;

    public VisasAdapter(ViewHolder.ItemListener listener, ArrayList<Place> items) {
        super(R.layout.item_place, items);
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        listener.openInfo(position);
    }
}
