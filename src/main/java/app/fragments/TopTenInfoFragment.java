/*
 * Shows the details of one place: a header image, its name in the title font, and a list of its
 * info items with this fragment passed as the list's listeners. The list's callbacks open the
 * image gallery, either with one point's image or with a given image list and start position, or
 * open map directions to a point's coordinates. s0 reads the place, and onCreateView and every
 * callback use it, so s0 must run first.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.gallery.DetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import adapters.GalleryAdapter;
import adapters.PlaceInfoAdapter;
import network.ApiClient;
import base.BaseFragment;
import places.Place;
import gallery.GalleryImage;
import util.Fonts;
import util.MapPoint;

public class TopTenInfoFragment extends BaseFragment implements PlaceInfoAdapter.InfoListener, GalleryAdapter.GalleryListener {
    private static final String TAG = TopTenInfoFragment.class.getSimpleName();
    private Context appContext;
    private Place place = null;
    private int pageId;

    @Override
    public Context G() {
        return appContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        pageId = E().getInt("page_id");
        // place comes from the place_data entry, and onCreateView dereferences it, so the entry must be
        // present.
        place = (Place) E().get("place_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_top_ten_info, container, false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(G()));
        // This fragment is passed twice, once for each listener interface it implements, so the
        // adapter's callbacks arrive at the methods below.
        recyclerView.setAdapter(new PlaceInfoAdapter(G(), place.getInfoItems(), this, this));
        // Nested scrolling is turned off so the list scrolls with its parent and not on its own.
        recyclerView.setNestedScrollingEnabled(false);

        TextView title = (EmojiTextView) v.findViewById(R.id.title);
        title.setTypeface(Fonts.title);
        title.setText(place.name);

        SimpleDraweeView image = (SimpleDraweeView) v.findViewById(R.id.image);
        // The height is the screen width minus 200 px. For example, a screen 1080 px wide gives an
        // 880 px tall image.
        image.getLayoutParams().height = AppInit.screenSize.x-200; //fixed height
        // The address is the API base followed by d/, the place id, .jpg and a v query holding
        // imageVersion, so a new version gives a new address. For example, id 12 with version 3
        // gives base + d/12.jpg?v=3.
        image.setImageURI(Uri.parse(ApiClient.getBaseUrl()+"d/"+place.id+".jpg?v="+place.imageVersion));

        return v;
    }



    @Override
    public void openGallery(MapPoint item) {
        ArrayList<GalleryImage> images=new ArrayList<>();
        // Builds a one-image list from the point's image, with empty strings for the other two
        // GalleryImage fields, and opens it at position 0.
        images.add(new GalleryImage(item.image,"",""));
        Intent intent = new Intent(appContext, DetailActivity.class);
        intent.putExtra("GALLERY_IMAGES", images);
        intent.putExtra("GALLERY_POSITION", 0);
        intent.putExtra("GALLERY_NAME", place.name);

        I1(intent);
    }

    @Override
    public void onPlaceSelected(MapPoint item) {

    }

    @Override
    public void openDirections(MapPoint item) {
        String directionsUrl="https://www.google.com/maps/dir/?api=1";
        // Appends destination=lat,lng to the directions address. For example, lat 45.1 and lng
        // 13.6 give &destination=45.1,13.6.
        String coordinates=directionsUrl+"&destination="+item.lat+","+item.lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(coordinates));
        I1(intent);
    }

    @Override
    public void openGalleryAt(int position, ArrayList<GalleryImage> images) {
        Intent intent = new Intent(appContext, DetailActivity.class);
        intent.putExtra("GALLERY_IMAGES", images);
        intent.putExtra("GALLERY_POSITION", position);
        // Uses the same extras as openGallery, but with the caller's list and start position.
        intent.putExtra("GALLERY_NAME", place.name);

        I1(intent);
    }

}
