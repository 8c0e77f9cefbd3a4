/*
 * Shows the details of one Place taken from the place_data argument: a header image, place.artist
 * as the title, and rows from place.getInfoItems(). The rows call back into this fragment to open
 * a full-screen gallery or map directions. onCreateView and the gallery callbacks all read place,
 * so that argument must be present.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import util.Fonts;
import util.MapPoint;
import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.gallery.DetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import adapters.GalleryAdapter;
import adapters.PlaceInfoAdapter;
import gallery.GalleryImage;
import network.ApiClient;
import places.Place;

import java.util.ArrayList;

public class NewsInfoFragment extends BaseFragment implements
        PlaceInfoAdapter.InfoListener, GalleryAdapter.GalleryListener {
    private final static String TAG = NewsInfoFragment.class.getSimpleName();
    private Context context;
    private int pageId;
    private Place place = null;

    @Override
    public Context G() {
        return context;
    }

    @Override
    public void onPlaceSelected(MapPoint item) {
    }

    @Override
    public void openGallery(MapPoint item) {
        // The item's single image becomes a one-image gallery opened at index 0 and titled with
        // place.artist; the other two constructor arguments are empty strings.
        ArrayList<GalleryImage> images = new ArrayList<>();
        images.add(new GalleryImage(item.image, "", ""));
        Intent i = new Intent(context, DetailActivity.class);
        i.putExtra("GALLERY_IMAGES", images);
        i.putExtra("GALLERY_POSITION", 0);
        i.putExtra("GALLERY_NAME", place.artist);
        startActivity(i);
    }

    @Override
    public void openDirections(MapPoint item) {
        // Create a Uri from an intent string
        Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&" +
                "destination=" + item.lat + "," + item.lng);
        // The directions URL carries destination=lat,lng, for example destination=48.85,2.35, and
        // ACTION_VIEW leaves the choice of app to the system.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context.getApplicationContext();
    }

    @Override
    public void openGalleryAt(int position, ArrayList<GalleryImage> galleryImages) {
        // Opens the gallery at the tapped position in the list the adapter passes in.
        Intent i = new Intent(context, DetailActivity.class);
        i.putExtra("GALLERY_IMAGES", galleryImages);
        i.putExtra("GALLERY_POSITION", position);
        i.putExtra("GALLERY_NAME", place.artist);
        startActivity(i);
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);

        Bundle args = E();
        pageId = args.getInt("page_id");
        // The Place arrives whole in the arguments; onCreateView dereferences it without a check.
        place = (Place) args.get("place_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_info, container, false);

        // Set the item info
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(G()));
        // This fragment is passed twice, as both the info listener and the gallery listener.
        recyclerView.setAdapter(new PlaceInfoAdapter(G(), place.getInfoItems(), this, this));
        recyclerView.setNestedScrollingEnabled(false);

        EmojiTextView titleView = (EmojiTextView) rootView.findViewById(R.id.title);
        titleView.setTypeface(Fonts.regular);
        titleView.setText(place.artist);

        final SimpleDraweeView image = (SimpleDraweeView) rootView.findViewById(R.id.image);
        // The height is AppInit.screenSize.x minus 200 px, so 1080 gives 880; the width comes from
        // the layout.
        image.getLayoutParams().height = AppInit.screenSize.x - 200;
        // Uses the full image at d/<id>.jpg, with imageVersion in the query so a new version loads
        // fresh.
        image.setImageURI(Uri.parse(ApiClient.getBaseUrl() + "d/" + place.id + ".jpg?v=" + place.imageVersion));

        return rootView;
    }
}
