/*
 * Opens a pager over a list of gallery images sent in the starting intent, with the gallery's name
 * as the toolbar title and the page at the sent position shown first. An anonymous PagerAdapter
 * builds one image view per page, loading the URL of the matching GalleryImage, and drops it when
 * the pager lets the page go.
 */
package com.bizartravel.gallery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bizartravel.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import gallery.GalleryImage;

/** Pages through GALLERY_IMAGES from GALLERY_POSITION, titled GALLERY_NAME. */
public class DetailActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("GALLERY_NAME"));
        // The extra is cast without a check, so the sender must put an ArrayList of GalleryImage
        // under this key.
        final ArrayList<GalleryImage> images = (ArrayList<GalleryImage>) getIntent().getSerializableExtra("GALLERY_IMAGES");
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so a page belongs to a
                // key only when they are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each call builds a fresh view, and destroyItem removes it from the container.
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.setImageURI(images.get(position).url);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the page count is known when jumping. If the extra is
        // missing, the first image (0) is shown.
        pager.setCurrentItem(getIntent().getIntExtra("GALLERY_POSITION", 0));
    }
}
