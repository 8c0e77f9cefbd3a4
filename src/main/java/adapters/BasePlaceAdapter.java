/*
 * Holds a list of places shared with the caller and binds each place to a row inflated from the
 * layout that a subclass passes in. Binding sets the name and, when the layout has an image view,
 * a thumbnail loaded by URI. A tap on a row becomes the row's current position, which goes to the
 * subclass's onRowClick and from there to that subclass's own listener. Subclasses may extend
 * binding after calling this one.
 */
package adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import network.ApiClient;
import places.Place;

/**
 * The shared base of the list adapters of places: each names its own row layout (with a title
 * and, if it has one, a thumbnail) and what a tap on a row does.
 */
public abstract class BasePlaceAdapter extends RecyclerView.Adapter<BasePlaceAdapter.Holder> {

    /**
     * The caller's list itself, not a copy: addItems grows it, and a change made elsewhere shows
     * only after a notify call.
     */
    protected final ArrayList<Place> items;
    private final int rowLayout;

    protected BasePlaceAdapter(int rowLayout, ArrayList<Place> items) {
        this.rowLayout = rowLayout;
        this.items = items;
    }

    public Place getItem(int position) {
        return items.get(position);
    }

    /** The position of the place with the id, or -1. */
    public int getPosition(String id) {
        for (int i = 0; i < items.size(); i++) {
            // Linear scan; the first match wins when ids repeat.
            if (items.get(i).id.equals(id)) return i;
        }
        return -1;
    }

    /** Appends both lists of a page. */
    public void addItems(ArrayList<Place> places, ArrayList<Place> more) {
        items.addAll(places);
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void onRowClick(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, not when it is bound, so it still
                // matches the place after rows move.
                onRowClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Place place = items.get(position);
        holder.title.setText(place.name);
        if (holder.image != null) {
            // The thumbnail URI: id "42" with version 3 gives the base URL plus
            // "d/42_thumb.jpg?v=3", so a changed image version yields a different URI.
            holder.image.setImageURI(Uri.parse(ApiClient.getBaseUrl() + "d/" + place.id + "_thumb.jpg?v=" + place.imageVersion));
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final SimpleDraweeView image;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            // Null when the row layout has no view with this id, which is how bind knows to skip
            // the thumbnail.
            image = view.findViewById(R.id.image);
        }
    }
}
