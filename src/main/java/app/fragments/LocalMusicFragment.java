/*
 * Plays local music tracks from a paged list, with a player card for the current track.
 * loadMoreItems asks PlaceRepository for a page. onPlacesLoaded stores the returned cursors and,
 * on the handler, either builds the adapter and scroll listener or appends items; the scroll
 * listener asks for the next page near the end. A row tap goes through onItemClick, which either
 * toggles the player in place or starts PlayTrackTask to reset, load and prepare the MediaPlayer
 * for currentTrack. The player, progressUpdater and listeners are created in onCreateView, so
 * every playback path needs the view to exist first; onDetach releases the player.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import base.SpacingDecoration;
import common.DeviceUtil;
import common.ContentType;
import com.bizartravel.AppInit;
import com.bizartravel.R;
import com.bizartravel.ui.AdvancedRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import adapters.TrackAdapter;
import network.ApiClient;
import requests.PlaceRequest;
import places.Place;
import places.PlaceListener;
import places.PlaceRepository;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as the row listener for the adapter and the result listener for the repository, so row taps
 * and loaded pages both come back to this fragment.
 */
public class LocalMusicFragment extends BaseFragment implements
        TrackAdapter.Listener.TrackListener, PlaceListener {

    // Data objects
    private boolean resumed = false;
    /**
     * Application context stored in onAttach; it is used for the layout managers and the failure
     * toast.
     */
    private Context context;
    /**
     * Created in onAttach with no Looper argument, so it posts to the thread running onAttach; the
     * worker task and loader results route their view changes through it.
     */
    private Handler handler;
    private String pageTitle;
    private int pageId;
    private ProgressDialog progressDialog;
    /**
     * Results of each load come back through onPlacesLoaded on this fragment.
     */
    private PlaceRepository dataLoader = new PlaceRepository();
    /**
     * Paging cursors are sent back on the next load. They start at 0 and are replaced by whatever
     * onPlacesLoaded receives.
     */
    private long nextCursorA = 0;
    private long nextCursorB = 0;
    /**
     * Set while a page request is in flight so scroll events don't send duplicate requests. It is
     * cleared after the loaded data is applied.
     */
    private boolean loadingMore = false;

    // UI objects
    private LinearLayoutManager layoutManager;
    /**
     * Only one of the two is set per view: tabletLayoutManager on tablets, layoutManager
     * otherwise. The scroll listener tells them apart by checking layoutManager for null.
     */
    private LinearLayoutManager tabletLayoutManager;
    private AdvancedRecyclerView recyclerView;
    private TrackAdapter adapter;
    private CardView playerCard;
    private EmojiTextView artistText;
    private EmojiTextView titleText;
    private AppCompatImageView playButton;
    private SimpleDraweeView coverImage;
    private ProgressBar progressBar;

    // Media player objects
    private MediaPlayer mediaPlayer;
    /**
     * Stays set after its track ends, so the play button and a tap on the same row can load it
     * again.
     */
    private Place currentTrack;
    /**
     * True while the player holds currentTrack prepared. A reset, at the end of a track or before
     * a new source, clears it, so the next tap on that track loads it again.
     */
    private boolean trackPrepared = false;
    /**
     * Built in onCreateView; it reschedules itself every 500 ms only while the player is playing,
     * so a pause ends the chain and the next prepare starts it again.
     */
    private Runnable progressUpdater;

    /**
     * Requests one LOCAL_MUSIC page starting from the stored cursors, which are 0 for the first
     * page; the reply arrives in onPlacesLoaded.
     */
    private void loadMoreItems() {
        ArrayList<PlaceRequest> req = new ArrayList<PlaceRequest>();
        req.add(new PlaceRequest("mainoption", ContentType.LOCAL_MUSIC));
        dataLoader.load(req, nextCursorA, nextCursorB, this);
    }

    /**
     * Runs when the player card is tapped; the row index comes from the adapter's lookup of
     * currentTrack, and with no current track nothing happens.
     */
    private void scrollToCurrentTrack() {
        if (currentTrack != null) {
            int position = adapter.indexOf(currentTrack);
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Called from the first onPlacesLoaded after onCreateView sets adapter to null; later pages go
     * to addItems instead.
     */
    private void setupList(ArrayList<Place> data) {
        adapter = new TrackAdapter(this, data);
        recyclerView.setAdapter(adapter);

        // An empty first page puts a pull-down hint in the empty view; the IllegalStateException
        // is caught so the adapter stays set even when the text can't be built.
        if (data.size() == 0) {
            try {
                recyclerView.setEmptyText("List is empty, " +
                        Z(R.string.pull_down_to_refresh));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The end check runs once per fling, as it settles,
                // rather than on every scroll pixel.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    int itemCount, lastVisibleItem;
                    // Reads from whichever layout manager onCreateView installed.
                    if (layoutManager != null) {
                        itemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    } else {
                        itemCount = tabletLayoutManager.getItemCount();
                        lastVisibleItem = tabletLayoutManager.findLastVisibleItemPosition();
                    }

                    // Loads the next page when itemCount is at most lastVisibleItem + 2. For
                    // example, 20 and 18 triggers a load, while 20 and 17 does not.
                    if (loadingMore == false && itemCount <= (lastVisibleItem + 2)) {
                        // Set before the request so another settle before the reply sends nothing;
                        // onPlacesLoaded clears it after the page is applied.
                        loadingMore = true;
                        loadMoreItems();
                    }
                }
            }
        });
    }

    /**
     * Acts on large screens only: landscape adds 156 dp on each side to narrow the list and
     * portrait adds none, while both keep a 56 dp bottom inset. On other screens the padding from
     * onCreateView stays.
     */
    private void updatePadding(int orientation) {
        if (DeviceUtil.isLargeScreen() == true) {
            int playerAllowance;
            playerAllowance = AppInit.dpToPx(56);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int padding = AppInit.dpToPx(156);
                recyclerView.setPadding(padding, 0, padding, playerAllowance);
            } else {
                recyclerView.setPadding(0, 0, 0, playerAllowance);
            }
        }
    }

    /**
     * Handles the play button. While playing it pauses and shows the play icon. Otherwise it
     * always reloads currentTrack through PlayTrackTask, even after a pause, and with no current
     * track it does nothing.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            // Pause
            mediaPlayer.pause();
            playButton.setBackground(
                    DeviceUtil.getTintedDrawable(
                            R.drawable.ic_play, R.color.colorAccent));
            adapter.clearPlaying();
        } else {
            // Play
            if (currentTrack != null) {
                int trackIndex = adapter.indexOf(currentTrack);
                adapter.clearPlaying();
                // The row is marked before the load starts; the task's failure path unmarks it.
                adapter.setPlaying(trackIndex);

                new PlayTrackTask().execute();
            }
        }
    }

    /**
     * Loads currentTrack into the shared player. View changes are posted to handler. The reset,
     * setDataSource and blocking prepare run on the task's worker thread, and playback starts in
     * the prepared listener.
     */
    private class PlayTrackTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is not cancelable, so it stays up until the prepared listener or
                    // the failure path hides it.
                    progressDialog.show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    artistText.setText(currentTrack.artist);
                    titleText.setText(currentTrack.title);
                    playerCard.setVisibility(View.VISIBLE);
                    // The URL is base URL + "d/" + id + "_thumb.jpg?v=" + imageVersion; for id 42
                    // and version 3 it ends in d/42_thumb.jpg?v=3, so a new image version gives a
                    // new URL.
                    Uri uri = Uri.parse(ApiClient.getBaseUrl() + "d/" +
                            currentTrack.id + "_thumb.jpg?v=" +
                            currentTrack.imageVersion);
                    coverImage.setImageURI(uri);
                    // Progress goes to 0 and the icon shows play until the prepared listener swaps
                    // in the pause icon.
                    progressBar.setProgress(0);
                    playButton.setBackground(
                            DeviceUtil.getTintedDrawable(
                                    R.drawable.ic_play,
                                    R.color.colorAccent));
                }
            });

            try {
                // Any pending progress tick is dropped so none runs against the player while it is
                // reset.
                handler.removeCallbacks(progressUpdater);
                // Registered before prepare so it is in place when preparation finishes.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Lets onItemClick toggle this track in place on the next tap of the same
                        // row.
                        trackPrepared = true;
                        mediaPlayer.start();
                        // The max is the duration in milliseconds, the same unit
                        // getCurrentPosition gives progressUpdater.
                        progressBar.setMax(mediaPlayer.getDuration());
                        handler.postDelayed(progressUpdater, 500);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.hide();
                                playButton.setBackground(
                                        DeviceUtil.getTintedDrawable(
                                                R.drawable.ic_pause,
                                                R.color.colorAccent));
                            }
                        });
                    }
                });
                // A playing player is stopped first. reset returns it to idle, which setDataSource
                // needs, and trackPrepared stays false until the listener sets it.
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.reset();
                trackPrepared = false;
                mediaPlayer.setDataSource(currentTrack.audioUrl);
                // Blocks this worker thread until the source is ready or throws; on success the
                // listener above starts playback.
                mediaPlayer.prepare();

            } catch (Exception e) {
                e.printStackTrace();
                // The track can't be played: the dialog goes, the row is unmarked and the user is
                // told.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.hide();
                        adapter.clearPlaying();
                        Toast.makeText(context, R.string.track_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Returns the application context stored in onAttach, or null before onAttach has run.
     */
    @Override
    public Context G() {
        return context;
    }

    /**
     * Pauses a playing track and shows the play icon before the base call. trackPrepared stays
     * true, so a later tap on the same row resumes it instead of reloading.
     */
    @Override
    public void I0() {
        resumed = false;

        // Pause playback
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setBackground(DeviceUtil.getTintedDrawable(R.drawable.ic_play, R.color.colorAccent));
        }

        super.I0();
    }

    @Override
    public void M0() {
        resumed = true;

        super.M0();
    }


    /**
     * There are three cases: no track yet starts the tapped one; the same id, still prepared,
     * toggles pause and resume without reloading; a different id, or a track that has ended or
     * failed, is loaded again.
     */
    @Override
    public void onItemClick(int position) {
        Place item = adapter.getItem(position);
        if (currentTrack == null) {
            currentTrack = item;
            adapter.setPlaying(position);
            // A null item is stored as currentTrack but starts no load.
            if (currentTrack != null) {
                new PlayTrackTask().execute();
            }
        } else if (Objects.equals(currentTrack.id, item.id) && trackPrepared) {
            // Play or pause
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setBackground(
                        DeviceUtil.getTintedDrawable(
                                R.drawable.ic_play,
                                R.color.colorAccent));
            } else {
                mediaPlayer.start();
                playButton.setBackground(
                        DeviceUtil.getTintedDrawable(
                                R.drawable.ic_pause,
                                R.color.colorAccent));
            }


            // The row is marked even on a pause, so the tapped row stays highlighted;
            // togglePlayback clears the mark when it pauses.
            adapter.setPlaying(position);
        } else {
            // Switching tracks clears the old mark before marking the new row, and PlayTrackTask
            // replaces the player's source.
            currentTrack = item;
            adapter.clearPlaying();
            adapter.setPlaying(position);
            if (currentTrack != null) {
                new PlayTrackTask().execute();
            }
        }
    }

    @Override
    public void onItemChosen(Place data) {
        // Do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes only the list padding here.
        updatePadding(newConfig.orientation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context.getApplicationContext();
        resumed = true;
        handler = new Handler();
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        // Reads page_id and page_title from the arguments bundle, which must be present;
        // page_title becomes the toolbar title in onCreateView.
        z1(true);

        Bundle args = E();
        pageId = args.getInt("page_id");
        pageTitle = args.getString("page_title");
    }

    @Override
    public void onPlacesLoaded(
            final ArrayList<Place> data,
            final ArrayList<Place> staticData,
            long cursorA, long cursorB) {
        // The cursors are stored at once on the delivering thread, while the list change is posted
        // to the handler.
        nextCursorA = cursorA;
        nextCursorB = cursorB;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first result builds the adapter and scroll listener. Later pages go through
                // addItems.
                if (adapter == null) {
                    setupList(data);
                } else {
                    adapter.addItems(data, staticData);
                }
            }
        });

        // Posted after the list update, and handler posts run in order, so no settle event can
        // request the next page before this one is in the adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Leaves this page with no options menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the XML layout
        View rootView = inflater.inflate(R.layout.fragment_local_music, container, false);

        // Set the toolbar title
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);

        if (z() != null) {
            ((AppCompatActivity) z()).setSupportActionBar(toolbar);
        }

        // Ties the toolbar to the activity's drawer, which needs a drawer_layout view in that
        // activity.
        DrawerLayout drawer = z().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                z(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        playerCard = rootView.findViewById(R.id.player);
        artistText = rootView.findViewById(R.id.artist_alt);
        titleText = rootView.findViewById(R.id.title);
        playButton = rootView.findViewById(R.id.play);
        coverImage = rootView.findViewById(R.id.image);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // A tap on the player card scrolls the list to the current track's row.
        playerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToCurrentTrack();
            }
        });

        playButton.setBackground(
                DeviceUtil.getTintedDrawable(
                        R.drawable.ic_play, R.color.colorAccent));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });

        progressDialog = new ProgressDialog(z());
        progressDialog.setMessage(Z(R.string.please_wait));
        progressDialog.setCancelable(false);

        // Each tick copies the position in milliseconds to the bar, whose max is the duration:
        // 90000 ms into a 180000 ms track fills half. A zero duration skips the update but still
        // reschedules.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer.getDuration() > 0) {
                        int position = mediaPlayer.getCurrentPosition();
                        progressBar.setProgress(position);
                    }
                    handler.postDelayed(progressUpdater, 500);
                }
            }
        };

        mediaPlayer = new MediaPlayer();
        // At track end stop and reset return the player to idle; the bar and icon are restored
        // through the handler, and the removed tick ends the progress chain.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Reset media player
                mediaPlayer.stop();
                mediaPlayer.reset();
                trackPrepared = false;

                // Reset progress bar
                handler.removeCallbacks(progressUpdater);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                        playButton.setBackground(
                                DeviceUtil.getTintedDrawable(
                                        R.drawable.ic_play,
                                        R.color.colorAccent));
                    }
                });
            }
        });


        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Both branches give one column with 8 dp spacing; the only difference is which manager
        // field is set.
        if (DeviceUtil.isTablet()) {
            tabletLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(tabletLayoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(
                    AppInit.dpToPx(8), 1));
        } else {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(
                    AppInit.dpToPx(8), 1));
        }

        // Large screens start with 156 dp sides, then updatePadding corrects for the current
        // orientation; other screens get only the 56 dp bottom inset.
        int playerAllowance = AppInit.dpToPx(56);
        int padding = AppInit.dpToPx(156);
        if (DeviceUtil.isLargeScreen() == true) {
            recyclerView.setPadding(padding, 0, padding, playerAllowance);
            updatePadding(z().getResources().getConfiguration().orientation);
        } else {
            recyclerView.setPadding(0, 0, 0, playerAllowance);
        }

        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(rootView.findViewById(R.id.progress_view));

        // A new view gets a new list.
        adapter = null;
        nextCursorA = 0;
        nextCursorB = 0;
        // Starts from cursor 0, and the reply builds the adapter through setupList.
        loadMoreItems();

        return rootView;
    }

    @Override
    public void onDetach() {
        // Stop playback
        if (mediaPlayer.isPlaying()) {
            // reset after stop returns the player to idle before it is released.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        // The player is released last, after onDestroy and the stop above have used it.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();

        // Set flag
        resumed = false;

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Only a playing player is stopped here; a paused one is left as it is for onDetach to
        // release.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        resumed = false;

        super.onDestroy();
    }
}
