/*
 * Shows the information items of one Place, which s0 reads from the arguments under "place_data"
 * before onCreateView builds the list. PlaceInfoAdapter gets this fragment as both its info
 * listener and its gallery listener, so its callbacks come back here. They either open a maps
 * directions URL or start DetailActivity as a gallery, and both gallery paths use place.name as
 * the gallery name.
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

import base.BaseFragment;
import util.MapPoint;
import adapters.PlaceInfoAdapter;
import adapters.GalleryAdapter;
import gallery.GalleryImage;
import places.Place;

import com.bizartravel.R;
import com.bizartravel.gallery.DetailActivity;

import java.util.ArrayList;

/**
 * Fragment showing details of an emergency place.
 */
public class EmergencyInfoFragment extends BaseFragment implements PlaceInfoAdapter.InfoListener,
    GalleryAdapter.GalleryListener {

    private final static String TAG = EmergencyInfoFragment.class.getSimpleName();
    
    /**
     * Set in s0; onCreateView and both gallery callbacks read it.
     */
    private Place place = null;
    
    private Context appContext;
    private int pageId;

    @Override
    public Context G() {
        return appContext;
    }

    @Override
    public void openDirections(MapPoint point) {
        
        // The point's lat and lng are joined by a comma as the destination, so 1.5 and 2.25 give
        // destination=1.5,2.25; ACTION_VIEW leaves the system to pick an app for the https URL.
        String url = "https://www.google.com/maps/dir/?api=1&destination=" +
            point.lat + "," + point.lng;
        
        // Navigation intent
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
            Uri.parse(url)); startActivity(intent);
    }

    @Override
    public void openGallery(MapPoint point) {
        ArrayList<GalleryImage> images = new ArrayList<>();
        // The single image is wrapped in a list so that DetailActivity gets the same extras as
        // from openGalleryAt, at position 0; its other two fields are empty strings.
        images.add(new GalleryImage(point.image, "", ""));
        // Details screen
        Intent intent = new Intent(appContext, DetailActivity.class);
        // Tag item data
        intent.putExtra("GALLERY_IMAGES", images);
        intent.putExtra("GALLERY_POSITION", 0);
        intent.putExtra("GALLERY_NAME", place.name);
        startActivity(intent);
    }

    
    @Override
    public void onPlaceSelected(MapPoint point) {
        
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the application context is kept; G() returns it for the layout manager and the
        // adapter.
        appContext = context.getApplicationContext();
    }

    @Override
    public void openGalleryAt(int position, ArrayList<GalleryImage> images) {
        // Details screen
        Intent intent = new Intent(appContext, DetailActivity.class);
        // Tag item data
        intent.putExtra("GALLERY_IMAGES", images);
        // The caller's list and position are passed through unchanged.
        intent.putExtra("GALLERY_POSITION", position);
        intent.putExtra("GALLERY_NAME", place.name);
        startActivity(intent);
    }
    
    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        
        // Page ID
        pageId = E().getInt("page_id");
        // Place data
        place = (Place) E().get("place_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_emergency_info, container, false);
    
        // Recycler view
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        // Layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(G()));
        recyclerView.setNestedScrollingEnabled(false);
        // Create and set adapter
        recyclerView.setAdapter(new PlaceInfoAdapter(G(), place.getInfoItems(), this, this));
        
        return root;
    }
}
