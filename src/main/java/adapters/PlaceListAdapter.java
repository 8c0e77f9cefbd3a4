/*
 * Place cards with two tap targets: the whole card reports onListItemClick, and the card's info
 * button reports onPlaceInfoClick, both with the row's position.
 */
package adapters;

import android.view.View;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The cards of the places around: a tap picks the place, its marker button puts it on the map. */
public class PlaceListAdapter extends BasePlaceAdapter {

    public static class Callbacks {
        public interface ItemListener {
            void onListItemClick(int position);

            void onPlaceInfoClick(int position);
        }
    }

    private final Callbacks.ItemListener listener;

    public PlaceListAdapter(Callbacks.ItemListener listener, ArrayList<Place> items) {
        super(R.layout.item_place_card, items);
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onListItemClick(position);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The base bind sets the title and thumbnail first.
        super.onBindViewHolder(holder, position);
        // Looked up and set on every bind; the position is read at tap time, so it follows rows
        // that have moved.
        holder.itemView.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlaceInfoClick(holder.getAdapterPosition());
            }
        });
    }
}
