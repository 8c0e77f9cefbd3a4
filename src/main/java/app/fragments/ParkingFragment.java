/*
 * Shows a fixed web page inside a WebView under a toolbar linked to the host's navigation drawer.
 * A menu item opens the same address in an outside app. s0 stores the title and onCreateView
 * applies it, so s0 must run first. The options menu is rebuilt from menu_parking each time it is
 * created.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bizartravel.R;

import base.BaseFragment;

public class ParkingFragment extends BaseFragment {

    private Context appContext;
    private int pageId;
    private String pageTitle;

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
        z1(true);
        pageId = E().getInt("page_id");
        pageTitle = E().getString("page_title");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from the host or from earlier pages from staying beside the
        // inflated ones.
        menu.clear();
        inflater.inflate(R.menu.menu_parking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only open_in_browser is handled here. Every other item goes to the superclass, and its
        // return value is passed on.
        if (item.getItemId() == R.id.open_in_browser) {
            // ACTION_VIEW with an https address lets the system pick an app that can show it. This
            // is the same address the WebView loads below.
            I1(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sanitat.hr/hr/")));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parking, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        if(z() != null){
            ((AppCompatActivity)z()).setSupportActionBar(toolbar);
        }


        DrawerLayout drawer = (DrawerLayout) z().findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(z(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        toggle.syncState();

        WebView myWebView = (WebView) view.findViewById(R.id.web_view);
        // With a plain WebViewClient set, links tapped in the page load inside this WebView
        // instead of being handed to another app.
        myWebView.setWebViewClient(new WebViewClient());
        // WebView leaves JavaScript off unless it is switched on here.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.sanitat.hr/hr/");

        return view;
    }
}
