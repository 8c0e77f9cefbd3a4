/*
 * Binds each gallery image's URL to a thumbnail view. A tap passes the listener the tapped
 * position together with the whole list, so the gallery can open on that image and page through
 * the rest.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import gallery.GalleryImage;

/** A row of gallery thumbnails; a tap opens the gallery at that image. */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    public interface GalleryListener {
        void openGalleryAt(int position, ArrayList<GalleryImage> images);
    }

    private final ArrayList<GalleryImage> images;
    private final GalleryListener listener;

    public GalleryAdapter(ArrayList<GalleryImage> images, GalleryListener listener) {
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it tracks the row after list changes.
                listener.openGalleryAt(holder.getAdapterPosition(), images);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((SimpleDraweeView) holder.itemView).setImageURI(images.get(position).url);
    }

    /**
     * The row layout's root is itself the image view, so bind casts itemView instead of keeping a
     * field.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
