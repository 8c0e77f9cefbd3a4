/*
 * Binds each map point to an info row whose parts appear only when the point has data for them.
 * Title and text show when they are not empty, the directions button when the point has a
 * location, and the photo and a horizontal gallery when present. Taps go to three listener calls
 * with the point itself, while gallery thumbnails report to the separate gallery listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import util.MapPoint;

/**
 * The info rows of a place: a title and text, a directions button where the row has a point, a
 * photo, and a gallery row.
 */
public class PlaceInfoAdapter extends RecyclerView.Adapter<PlaceInfoAdapter.Holder> {

    public interface InfoListener {
        void openDirections(MapPoint point);

        void openGallery(MapPoint point);

        void onPlaceSelected(MapPoint point);
    }

    private final Context context;
    private final ArrayList<MapPoint> items;
    private final InfoListener listener;
    private final GalleryAdapter.GalleryListener galleryListener;

    public PlaceInfoAdapter(Context context, ArrayList<MapPoint> items, InfoListener listener,
                            GalleryAdapter.GalleryListener galleryListener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.galleryListener = galleryListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction, not the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MapPoint point = items.get(position);
        show(holder.title, point.title);
        show(holder.text, point.text);
        // Rows are reused, so every part's visibility is set on each bind; leaving one out would
        // show a previous point's button or photo.
        holder.directions.setVisibility(point.hasLocation() ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(point.image.isEmpty() ? View.GONE : View.VISIBLE);
        holder.image.setImageURI(point.image);
        holder.gallery.setVisibility(point.gallery.isEmpty() ? View.GONE : View.VISIBLE);
        // A fresh adapter on each bind, holding this point's own gallery list.
        holder.gallery.setAdapter(new GalleryAdapter(point.gallery, galleryListener));
        // Listeners are set again on each bind because they capture this point. A tap on the
        // button or the photo goes to that view, and a tap anywhere else on the row picks the
        // place.
        holder.directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openDirections(point);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openGallery(point);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlaceSelected(point);
            }
        });
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Empty text collapses the view so it takes no space.
        view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final View directions;
        final SimpleDraweeView image;
        final RecyclerView gallery;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            text = view.findViewById(R.id.text);
            directions = view.findViewById(R.id.directions);
            image = view.findViewById(R.id.image);
            gallery = view.findViewById(R.id.gallery);
            // Set once per holder, since the nested list cannot lay out without a layout manager
            // and keeps this one across binds.
            gallery.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        }
    }
}
