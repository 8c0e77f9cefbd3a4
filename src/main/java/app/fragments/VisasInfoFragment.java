/*
 * Shows the details of one Place, given as place_data, in a single list built by PlaceInfoAdapter,
 * and answers that adapter's callbacks. Directions open a Google Maps URL through ACTION_VIEW, and
 * image taps open DetailActivity with an image list, a start position and the place name as title.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.R;
import com.bizartravel.gallery.DetailActivity;

import java.util.ArrayList;

import adapters.GalleryAdapter.GalleryListener;
import adapters.PlaceInfoAdapter;
import adapters.PlaceInfoAdapter.InfoListener;
import base.BaseFragment;
import util.MapPoint;
import gallery.GalleryImage;
import places.Place;

public class VisasInfoFragment extends BaseFragment implements InfoListener, GalleryListener {
    // Debug
    private static final String TAG = VisasInfoFragment.class.getSimpleName();

    // Main class variables
    private Context appContext;

    // Data
    private int pageId;
    /**
     * Set in s0 from place_data and used by onCreateView and both gallery methods, so it must be
     * present before the view is built.
     */
    private Place placeData = null;

    // Overrides
    @Override
    public Context G() {
        return appContext;
    }

    @Override
    public void openDirections(MapPoint mapPoint) {
        // The destination is lat and lng joined by a comma; a point at 45.5, 16.25 gives
        // destination=45.5,16.25.
        String destination = "https://www.google.com/maps/dir/?api=1&destination=" + mapPoint.lat +
                "," + mapPoint.lng;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
        startActivity(intent);
    }

    @Override
    public void openGallery(MapPoint mapPoint) {
        // Create sample list (1 image)
        ArrayList<GalleryImage> images = new ArrayList<>();
        // A one-image list built from the point's image, with empty strings for the other two
        // constructor arguments, opened at position 0.
        images.add(new GalleryImage(mapPoint.image, "", ""));

        // Intent
        Intent intent = new Intent(appContext, DetailActivity.class);

        intent.putExtra("GALLERY_IMAGES", images);
        intent.putExtra("GALLERY_POSITION", 0);
        intent.putExtra("GALLERY_NAME", placeData.name);

        startActivity(intent);
    }

    @Override
    public void onPlaceSelected(MapPoint mapPoint) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        appContext = context.getApplicationContext();
    }

    @Override
    public void openGalleryAt(int selectedPos, ArrayList<GalleryImage> images) {
        // Open gallery on selected position
        // Intent
        Intent intent = new Intent(appContext, DetailActivity.class);

        intent.putExtra("GALLERY_IMAGES", images);
        intent.putExtra("GALLERY_POSITION", selectedPos);
        // placeData.name becomes the gallery title, as in openGallery.
        intent.putExtra("GALLERY_NAME", placeData.name);
        startActivity(intent);
    }

    @Override public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);

        pageId = E().getInt("page_id");
        placeData = (Place) E().get("place_data");
    }

    @Override public View onCreateView(LayoutInflater infInflater, ViewGroup vgContainer,
                                       Bundle savedInstanceState) {

        View viewRoot = infInflater.inflate(R.layout.fragment_visas_and_passports_info,
                vgContainer, false);

        RecyclerView recyclerView = viewRoot.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(G()));
        // Nested scrolling is off, so this list does not pass its scroll events to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // This fragment implements both InfoListener and GalleryListener and is passed twice, so
        // the adapter's callbacks come back to the methods above.
        recyclerView.setAdapter(new PlaceInfoAdapter(G(), placeData.getInfoItems(), this, this));
        return viewRoot;
    }
}
