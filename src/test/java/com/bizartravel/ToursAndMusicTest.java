/*
 * Robolectric tests of the virtual tours and local music screens against the stub server. Tapping
 * a tour starts a YouTube app link, or a web link where the app link fails, and DeviceUtil pulls
 * video ids out of the usual link forms. Tapping tracks drives the screen's MediaPlayer through
 * play, pause, resume, switch, completion, failure and release. The @Before step starts the server
 * and points the settings at it, and each music test registers its track addresses with
 * ShadowMediaPlayer before the screen opens.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import adapters.TrackAdapter;
import common.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class ToursAndMusicTest {

    /**
     * Base address of the stub server; track sources are built as server + "a/<id>.wav" and must
     * equal the addresses the screen gives the player.
     */
    private String server;

    @Before
    public void server() throws Exception {
        server = StubServer.url();
        StubServer.use();
    }

    @Test
    public void aTourOpensInTheYoutubeAppElseOnTheWeb() {
        MainActivity activity = Pages.open(R.id.virtual_tours);
        RecyclerView list = PlacesTest.loadedList(activity);
        Pages.tapRow(list, 0);
        // Activity checks are off by default in Robolectric, so startActivity records any intent
        // and the first tour's app link counts as started even though nothing handles it.
        assertEquals("vnd.youtube:walls50", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here startActivity throws ActivityNotFoundException for intents nothing resolves.
        // The second tour's vnd.youtube link therefore fails, and the test expects the screen to
        // fall back to the web link, which the fake browser entry makes resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=harbour51"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Pages.tapRow(list, 1);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoIdsComeOutOfTheUsualLinkForms() {
        // Covered forms: v as the first or a later query parameter, with - and _ kept in the id;
        // youtu.be links with a query dropped; embed and shorts paths; and a bare id returned
        // unchanged.
        assertEquals("abc-1_X", DeviceUtil.extractVideoId("https://www.youtube.com/watch?v=abc-1_X"));
        assertEquals("abc", DeviceUtil.extractVideoId("https://www.youtube.com/watch?feature=share&v=abc&t=5"));
        assertEquals("abc", DeviceUtil.extractVideoId("https://youtu.be/abc?t=10"));
        assertEquals("abc", DeviceUtil.extractVideoId("https://www.youtube.com/embed/abc"));
        assertEquals("abc", DeviceUtil.extractVideoId("https://www.youtube.com/shorts/abc"));
        assertEquals("abc", DeviceUtil.extractVideoId("abc"));
    }

    @Test
    public void tracksPlayPauseResumeAndSwitch() {
        for (String id : new String[]{"60", "61"}) {
            // Each source gets a 60000 ms duration and no preparation delay, because
            // ShadowMediaPlayer rejects a data source it has no info or exception for.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + "a/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MainActivity activity = Pages.open(R.id.local_music);
        RecyclerView list = PlacesTest.loadedList(activity);
        Fragment screen = Pages.screen(activity);
        // The private player is read only once, so the later checks hold only while the screen
        // keeps using this same instance.
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        TrackAdapter tracks = (TrackAdapter) list.getAdapter();

        Pages.tapRow(list, 0);
        Pages.await(player::isPlaying);
        assertEquals(View.VISIBLE, Pages.view(activity, R.id.player).getVisibility());
        assertEquals("Klapa Dubrovnik", ((TextView) Pages.view(activity, R.id.artist_alt)).getText().toString());
        TextView title = Pages.view(activity, R.id.player).findViewById(R.id.title);
        assertEquals("Evo ti me", title.getText().toString());
        assertTrue(tracks.isPlaying(0));

        // A second tap on the playing row pauses, and a third resumes with no wait, so resuming
        // needs no new preparation.
        Pages.tapRow(list, 0);
        assertFalse(player.isPlaying());
        Pages.tapRow(list, 0);
        assertTrue(player.isPlaying());

        Pages.tapRow(list, 1);
        // Switching rows prepares the other source asynchronously, so the wait covers both
        // playback and the title change.
        Pages.await(() -> player.isPlaying() && "Lindjo".contentEquals(title.getText()));
        assertTrue(tracks.isPlaying(1) && !tracks.isPlaying(0));

        View play = Pages.view(activity, R.id.play);
        play.performClick();
        assertFalse(player.isPlaying() || tracks.isPlaying(1));
        play.performClick();
        Pages.await(player::isPlaying);
        assertTrue(tracks.isPlaying(1));

        ProgressBar bar = Pages.view(activity, R.id.progress_bar);
        bar.setProgress(500);
        // Completion must reset the bar, set to 500 here, to 0 and leave the player stopped; idle
        // runs whatever the listener posts.
        shadowOf(player).invokeCompletionListener();
        Pages.idle();
        assertEquals(0, bar.getProgress());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aTrackPlaysAgainAfterItEndsAFailedOneSaysSoAndLeavingReleasesThePlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + "a/60.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(server + "a/61.wav"), new java.io.IOException("no route"));
        MainActivity activity = Pages.open(R.id.local_music);
        RecyclerView list = PlacesTest.loadedList(activity);
        MediaPlayer player = ReflectionHelpers.getField(Pages.screen(activity), "mediaPlayer");
        // As on a device: a call in a state that does not allow it puts the player in error.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Two rounds: after completion, a tap must start the track again. With EMULATE, an illegal
        // call from the completed state would put the player in error and the wait would not end.
        for (int play = 0; play < 2; play++) {
            Pages.tapRow(list, 0);
            Pages.await(player::isPlaying);
            Pages.idle();
            assertTrue(player.isPlaying());
            shadowOf(player).invokeCompletionListener();
            Pages.idle();
        }

        Pages.tapRow(list, 0);
        Pages.await(player::isPlaying);
        Pages.tapRow(list, 1);
        Pages.await(() -> "This track can't be played.".equals(ShadowToast.getTextOfLatestToast()));
        // getLatestDialog returns the last dialog shown, so a dialog must have appeared during
        // loading; the failure must leave it dismissed and the failed row unmarked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((TrackAdapter) list.getAdapter()).isPlaying(1));

        // commitNow removes the screen synchronously and runs its teardown, which must release the
        // player into END.
        activity.getSupportFragmentManager().beginTransaction().remove(Pages.screen(activity)).commitNow();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
