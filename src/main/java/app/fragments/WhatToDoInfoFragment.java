/*
 * Shows one place's title, photo and info rows, taking the Place from the fragment arguments. s0
 * reads the arguments, and onCreateView builds the views from them. Info-row and gallery callbacks
 * become a directions view intent or a DetailActivity intent, each passed to I1.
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
import adapters.GalleryAdapter;
import adapters.PlaceInfoAdapter;
import gallery.GalleryImage;
import network.ApiClient;
import places.Place;

import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.gallery.DetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Acts as both the info-row listener and the gallery listener for the PlaceInfoAdapter it creates.
 */
public class WhatToDoInfoFragment extends BaseFragment implements PlaceInfoAdapter.InfoListener, GalleryAdapter.GalleryListener {

    private static final String TAG = WhatToDoInfoFragment.class.getSimpleName();

    /**
     * Holds the application context, not the activity, and is used for the adapter, the layout
     * manager and the gallery intents.
     */
    private Context context;
    private PlaceInfoAdapter adapter;
    private int pageId;
    /**
     * Null until s0 reads it from the arguments. The gallery intents take their title from its
     * name.
     */
    private Place placeData = null;

    @Override
    public Context G() {
        return context;
    }

    @Override
    public void onPlaceSelected(MapPoint placeData) {

    }

    @Override
    public void openDirections(MapPoint placeData) {
        String uri = "https://www.google.com/maps/dir/?api=1&destination=" + placeData.lat + "," + placeData.lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        I1(intent);
    }

    @Override
    public void openGallery(MapPoint point) {
        ArrayList<GalleryImage> galleryImages = new ArrayList<>();
        galleryImages.add(new GalleryImage(point.image, "", ""));
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("GALLERY_IMAGES", galleryImages);
        intent.putExtra("GALLERY_POSITION", 0);
        intent.putExtra("GALLERY_NAME", placeData.name);
        I1(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the activity, so it is the one kept.
        this.context = context.getApplicationContext();
    }

    @Override
    public void openGalleryAt(int position, ArrayList<GalleryImage> images) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("GALLERY_IMAGES", images);
        intent.putExtra("GALLERY_POSITION", position);
        intent.putExtra("GALLERY_NAME", placeData.name);
        I1(intent);
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        // "place_data" must be in the arguments, because onCreateView reads placeData without a null check.
        pageId = E().getInt("page_id");
        placeData = (Place) E().get("place_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_what_to_do_info, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(G()));
        recyclerView.setAdapter(adapter = new PlaceInfoAdapter(G(), placeData.getInfoItems(), this, this));
        recyclerView.setNestedScrollingEnabled(false);

        EmojiTextView title = (EmojiTextView) rootView.findViewById(R.id.title);
        title.setTypeface(Fonts.title);
        title.setText(placeData.name);

        SimpleDraweeView photo = (SimpleDraweeView) rootView.findViewById(R.id.image);
        // The photo height is the screen width minus 200 px, so a 1080 px wide screen gives 880
        // px.
        photo.getLayoutParams().height = AppInit.screenSize.x - 200;
        // The image version busts cached copies of the photo.
        Uri uri = Uri.parse(ApiClient.getBaseUrl() + "d/" + placeData.id + ".jpg?v=" + placeData.imageVersion);
        photo.setImageURI(uri);

        return rootView;
    }
}
