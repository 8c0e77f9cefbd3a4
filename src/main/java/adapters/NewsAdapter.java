/*
 * Shows news items as cards through the shared place binding and forwards a tapped position to the
 * news listener.
 */
package adapters;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The news list: a card an item. */
public class NewsAdapter extends BasePlaceAdapter {

    /**
     * Only a container for the listener type.
     */
    public static class Listener {
        public interface NewsListener {
            void onItemClick(int position);
        }
    }

    private final Listener.NewsListener listener;

    public NewsAdapter(Listener.NewsListener listener, ArrayList<Place> items) {
        super(R.layout.item_card, items);
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
