/*
 * Runs the app for a person to look at: under Robolectric with location granted, it opens the
 * drawer page whose title matches the page system property and runs the looper long enough for the
 * server's answers. It then prints the toolbar title and every shown text, and writes a PNG of the
 * window. It is a JUnit test only so that Robolectric can host the activity; it asserts nothing.
 */
package com.bizartravel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): MainActivity under Robolectric on the drawer page given as
 * -Dpage=TITLE, with the stub server of stubs/server and the location granted; prints the toolbar title and the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.use();
        // Stands in for the device and its user: location granted, a last known location near the sample places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Pages.LOCATION);
        Pages.locate(42.6440, 18.0960);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Titles match ignoring case; when none matches, the activity stays on the page it starts
        // with.
        String page = System.getProperty("page", "");
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            MenuItem item = navigation.getMenu().getItem(i);
            if (item.getTitle().toString().equalsIgnoreCase(page)) activity.onNavigationItemSelected(item);
        }
        View root = activity.getWindow().getDecorView();
        // Tells the window's views the app is visible, as for a shown window, before the looper
        // runs.
        root.getViewRootImpl().dispatchAppVisibility(true);
        // Twenty rounds of 250 ms looper time and 100 ms real sleep give five seconds of app time
        // and two of real time for background answers and delayed work.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        print(root);
        // Sized from the laid-out decor view, so it must come after the looper rounds.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts Fresco's fade-in; the second, past it, shows the images.
        root.draw(new Canvas(screen));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(screen));
        // Fails if there is no target directory in the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static void print(View view) {
        // Walks depth first; a hidden view skips its whole subtree, and empty texts are not
        // printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
