/*
 * Lists tracks, binding artist and title over the shared row. It keeps the position of the playing
 * track, or -1 when none is playing, so that row can be tinted.
 */
package adapters;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bizartravel.R;

import java.util.ArrayList;

import places.Place;

/** The local music tracks: artist and title a row, the playing one marked. */
public class TrackAdapter extends BasePlaceAdapter {

    public static class Listener {
        public interface TrackListener {
            void onItemClick(int position);
        }
    }

    private final Listener.TrackListener listener;
    private int playing = -1;

    public TrackAdapter(Listener.TrackListener listener, ArrayList<Place> items) {
        super(R.layout.item_track, items);
        this.listener = listener;
    }

    public void setPlaying(int position) {
        playing = position;
        // A full redraw both clears the old highlight and paints the new one.
        notifyDataSetChanged();
    }

    public void clearPlaying() {
        playing = -1;
        notifyDataSetChanged();
    }

    public boolean isPlaying(int position) {
        return position == playing;
    }

    /** The position of the track (by id), or -1. */
    public int indexOf(Place track) {
        // Matched by id, so an equal track taken from another list is found too.
        return getPosition(track.id);
    }

    @Override
    protected void onRowClick(int position) {
        listener.onItemClick(position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        Place track = items.get(position);
        // Replaces the name written by the base bind with the track title.
        holder.title.setText(track.title);
        ((TextView) holder.itemView.findViewById(R.id.artist)).setText(track.artist);
        // Color 0 is transparent, which resets a reused row that was tinted before.
        holder.itemView.setBackgroundColor(isPlaying(position)
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.playing) : 0);
    }
}
