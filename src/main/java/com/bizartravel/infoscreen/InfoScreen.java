/*
 * Hosts one info fragment chosen by a page id from the intent, and hands it the page id and the
 * place payload as arguments. On first creation it builds the fragment and replaces the activity's
 * content with it. After a re-creation it builds nothing, and the fragment manager brings back the
 * fragment it already holds.
 */
package com.bizartravel.infoscreen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bizartravel.R;

import app.fragments.EmergencyInfoFragment;
import app.fragments.NewsInfoFragment;
import app.fragments.TopTenInfoFragment;
import app.fragments.VisasInfoFragment;
import app.fragments.WhatToDoInfoFragment;

/**
 * Shows the info screen of a page (PAYLOAD_TYPE, a page id) for one place (PAYLOAD), with the
 * arguments page_id and place_data.
 */
public class InfoScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on re-creation, because the restored fragment is already attached, and a second
        // replace would rebuild it and lose its state.
        if (savedInstanceState == null) {
            int pageId = getIntent().getIntExtra("PAYLOAD_TYPE", 0);
            Bundle args = new Bundle();
            args.putInt("page_id", pageId);
            // The PAYLOAD extra is passed on as it is, so it must be Serializable, and it is null
            // when it is absent.
            args.putSerializable("place_data", getIntent().getSerializableExtra("PAYLOAD"));
            Fragment screen = screen(pageId);
            screen.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
        }
    }

    /**
     * Picks the fragment by the page's view id. A missing extra (0) or any other id falls to the
     * TopTen screen.
     */
    private static Fragment screen(int pageId) {
        switch (pageId) {
            case R.id.what_to_do:
                return new WhatToDoInfoFragment();
            case R.id.news:
                return new NewsInfoFragment();
            case R.id.emergency:
                return new EmergencyInfoFragment();
            case R.id.visas:
                return new VisasInfoFragment();
            default:
                return new TopTenInfoFragment();
        }
    }
}
