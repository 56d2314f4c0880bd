/*
 * Runs the live-TV screen: a channel list in a RecyclerView next to an ExoPlayer view, with a
 * toolbar search box and back/forward arrows that switch between the full playlist and the stored
 * favourites. The full list loads in two stages: a Volley JSON request returns the playlist
 * address and a user agent, then ChannelDownloadTask fetches the playlist text off the main
 * thread, parses it and plays its first entry. The "play" value in the "checking" preferences is
 * read on each click, fullscreen request and double tap, and decides whether a URL plays in-app or
 * goes to an external player. The fields fullscreen, currentUrl and tabIndex, plus
 * AppState.active, are shared across these paths, so layout toggles, launches and filtering all
 * depend on which list was shown last.
 */
package com.raldazo.app.albboxapp3;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.raldazo.app.albboxapp3.favourites.FavouriteAdapter;
import com.raldazo.app.albboxapp3.playlist.Channel;
import com.raldazo.app.albboxapp3.playlist.ChannelAdapter;
import com.raldazo.app.albboxapp3.playlist.FilterAdapter;
import com.raldazo.app.albboxapp3.playlist.Playlist;
import com.raldazo.app.albboxapp3.playlist.PlaylistParser;
import com.raldazo.app.iptv.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class drawer extends AppCompatActivity implements FavouriteAdapter.OnChannelClickListener, FavouriteAdapter.OnFullscreenListener, ChannelAdapter.OnChannelClickListener, ChannelAdapter.OnFullscreenListener {
    private static final String TAG = drawer.class.getSimpleName();
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * One parser instance serves both parseChannels and the download task; each call gets a fresh
     * byte stream.
     */
    private final PlaylistParser channelParser = new PlaylistParser();
    FavouriteStore favouriteStore;
    TextView backButton;
    TextView titleText;
    TextView forwardButton;
    ProgressBar playProgress;
    Toolbar toolbar;
    /**
     * Favourites adapter that onChannelClick refreshes for any click type other than 1; null until
     * showFavourites has run.
     */
    FavouriteAdapter listAdapter;
    ExoTrackSelection.Factory trackSelectionFactory;
    /**
     * Last stream URL chosen by a click or by the first-channel autoplay; fullscreen requests and
     * double taps pass it to external players, and it is null until one of those paths sets it.
     */
    String currentUrl;
    public Playlist channelList;
    private ProgressBar loadingProgress;
    private ArrayList<Object> items;
    private PlayerView playerView;
    private String userId, userPassword;
    /**
     * Holds the stream last handed to the parser; both parse paths overwrite it.
     */
    private InputStream channelStream;
    private RecyclerView playlistView;
    private ChannelAdapter channelAdapter;
    /**
     * Adapter filtered while AppState.active is false; only showFavourites assigns it.
     */
    private FilterAdapter favouriteAdapter;
    private SimpleExoPlayer player;
    private RequestQueue requestQueue;
    /**
     * True while the in-app player fills the screen; onBackPressed and the double-tap handler read
     * it to choose between restoring the split layout and their other action.
     */
    private boolean fullscreen = false;
    /**
     * Set to 1 in onPause and never reset in this class, so every onResume after the first pause
     * restarts the activity.
     */
    int wasPaused = 0;
    /**
     * 0 shows all channels and 1 shows favourites; the arrow buttons step it and wrap it within
     * 0..1.
     */
    int tabIndex = 0;

    /**
     * Builds a progressive source whose HTTP requests send AppState.userAgent, so the header is
     * whatever showAllChannels' JSON response stored last. The TS flag lets the extractor accept
     * keyframes that are not IDR frames.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory(AppState.userAgent)).setExtractorsFactory(extractorsFactory).createMediaSource(uri);
    }

    /**
     * An empty query reloads the full list from the server instead of clearing a filter, so
     * clearing the search box on the favourites tab switches back to all channels; otherwise the
     * query filters whichever adapter AppState.active marks as on screen, e.g. typing in the
     * favourites tab filters favouriteAdapter.
     */
    private void filterChannels(String q) {
        if (q.isEmpty()) {
            showAllChannels();
        } else {
            (AppState.active ? channelAdapter.getFilter() : favouriteAdapter.getFilter()).filter(q);
        }
    }

    /**
     * Opens the store listing through a market: URI; if no app handles that scheme, the
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void openMxMarket() {
        Uri uri = Uri.parse("market://details?id=com.mxtech.videoplayer.ad");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like openMxMarket but targets the package used by launchVlcPlayer's fallback.
     */
    private void openVlcMarket() {
        Uri uri = Uri.parse("market://details?id=org.videolan.vlc");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops playback without releasing the player, so the prepared source stays loaded and setting
     * playWhenReady again resumes it; a null player, as after onStop, is skipped.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();

        }
    }

    /**
     * Called from an adapter's fullscreen control. With the in-app player selected, it collapses
     * the list pane (rer1 weight 0), lets r1 fill its parent, hides the toolbar and sets
     * fullscreen so back or a double tap can restore the layout; otherwise it passes currentUrl to
     * an external player and leaves the layout alone. Any preference value other than the two
     * compared strings, including the default "no", takes the last branch.
     */
    @Override
    public void onFullscreenRequested() {
        SharedPreferences get = getSharedPreferences("checking", MODE_PRIVATE);
        if (get.getString("play", "no").equals("Albbox Tv Player")) {
            final RelativeLayout childView = (RelativeLayout) findViewById(R.id.r1);
            LinearLayout linear = (LinearLayout) findViewById(R.id.li);
            // Zero height with weight 2 means li's height comes only from the weight.
            linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
            RelativeLayout relative = (RelativeLayout) findViewById(R.id.rer1);
            relative.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            childView.setLayoutParams(linParams);
            LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
            toolbar.setVisibility(View.GONE);
            parent.setLayoutParams(linParams);
            fullscreen = true;
        } else if (get.getString("play", "no").equals("MX Player")) {
            launchMxPlayer(currentUrl);
        } else {
            launchVlcPlayer(currentUrl);
        }
    }

    /**
     * Reattaches the view, prepares the player with resetPosition true and resetState false, and
     * sets playWhenReady so playback starts once enough is buffered. Any exception thrown while
     * building or preparing is caught, logged and reported by a toast instead of ending the
     * activity.
     */
    public void playUrl(String streamUrl) {
        try {
            Uri uri = Uri.parse(streamUrl);
            MediaSource mediaSource = buildMediaSource(uri);
            playerView.setPlayer(player);
            player.prepare(mediaSource, true, false);
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            Toast.makeText(this, "Diqka Shkoi Gabim , Provoni Perseri Me Vone", Toast.LENGTH_SHORT).show();
            // String.valueOf turns a null message into the text "null", so the log call always
            // receives a string.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Both adapters call this: type 1 marks a click from the all-channels adapter, and any other
     * value refreshes listAdapter. Scroll state is saved first and restored last, so the full-data
     * refresh does not move the list away from where the user was.
     */
    @Override
    public void onChannelClick(String url, String name, int type) {

        Parcelable position = playlistView.getLayoutManager().onSaveInstanceState();
        // Stored before dispatch so a later fullscreen request or double tap can send the same URL
        // to an external player.
        currentUrl = url;
        SharedPreferences get = getSharedPreferences("checking", MODE_PRIVATE);
        if (get.getString("play", "no").equals("Albbox Tv Player")) {
            playUrl(url);
        } else if (get.getString("play", "no").equals("MX Player")) {
            launchMxPlayer(url);
        } else {
            launchVlcPlayer(url);
        }

        if (type == 1) {
            channelAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
        playlistView.getLayoutManager().onRestoreInstanceState(position);

    }

    /**
     * Parses an already-downloaded playlist string into channelList and AppState.playlist and
     * hands the channels to channelAdapter; unlike the download task it does not autoplay. Any
     * exception, including one from a null response, is only logged at debug level.
     */
    void parseChannels(String response) {
        try {
            // getBytes uses the platform default charset, which on Android is UTF-8.
            channelStream = new ByteArrayInputStream(response.getBytes());
            channelList = channelParser.parse(channelStream);
            AppState.playlist = channelList;
            channelAdapter.setChannels(channelList.getChannels());
        } catch (Exception e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }
    }

    /**
     * Tries one package name and then a second, each time with an explicit ACTION_VIEW intent of
     * HLS MIME type and a "headers" extra, so the stream is requested with the same User-Agent as
     * in-app playback. The install dialog appears only when both lookups fail.
     */
    public void launchMxPlayer(String streamUrl) {
        // Entries alternate between header name and header value.
        String[] headers = new String[]{"User-Agent", AppState.userAgent};
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception drives the fallback chain.
            PackageInfo info = pm.getPackageInfo("com.mxtech.videoplayer.pro", PackageManager.GET_META_DATA);
            Intent in1 = new Intent(Intent.ACTION_VIEW);
            in1.setDataAndType(Uri.parse(streamUrl), "application/x-mpegURL");
            in1.setPackage(info.packageName);
            in1.putExtra("headers", headers);
            startActivity(in1);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                PackageInfo info = pm.getPackageInfo("com.mxtech.videoplayer.ad", PackageManager.GET_META_DATA);
                Intent in1 = new Intent(Intent.ACTION_VIEW);
                in1.setDataAndType(Uri.parse(streamUrl), "application/x-mpegURL");
                in1.setPackage(info.packageName);
                in1.putExtra("headers", headers);
                startActivity(in1);
            } catch (PackageManager.NameNotFoundException e1) {
                // The "Po" button opens the store page and the "Jo" button only dismisses the
                // dialog.
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle("MX Player nuk u gjet");
                alert.setMessage("Deshironi ta shkarkoni ?");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "Po", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMxMarket();
                    }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Jo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }
    }

    public void launchVlcPlayer(String streamUrl) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.mxtech.videoplayer.pro", PackageManager.GET_META_DATA);
            Intent vlc = new Intent(Intent.ACTION_MAIN);
            vlc.setComponent(new ComponentName("com.vlcdirect.vlcdirect", "com.vlcdirect.vlcdirect.URLStreamerActivity"));
            vlc.putExtra("url", streamUrl);
            startActivity(vlc);
        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse(streamUrl);
            Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
            vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
            // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before they
            // are set on the intent.
            vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
            try {
                startActivity(vlcIntent);
            } catch (ActivityNotFoundException ex) {
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle("VLC Player not found");
                alert.setMessage("Do you want to install?");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVlcMarket();
                    }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Reads the stored favourites, autoplays the first one if there is one, then puts a new
     * FavouriteAdapter into the RecyclerView and sets AppState.active to false so search filters
     * this list. The same adapter is kept in listAdapter for click refreshes and in
     * favouriteAdapter for filtering. The layout manager is not replaced, so the one installed by
     * showAllChannels (called from onResume) stays in use.
     */
    public void showFavourites() {
        ArrayList<Favourite> items = favouriteStore.getFavourites();
        // With an empty store nothing new is prepared, and whatever stream was playing continues.
        if (items.size() > 0) {
            playUrl(items.get(0).getUrl());
        }
        listAdapter = new FavouriteAdapter(getApplicationContext(), drawer.this, items);
        listAdapter.setOnChannelClickListener(drawer.this);
        listAdapter.setOnFullscreenListener(drawer.this);
        // Set before setAdapter, because RecyclerView rejects changing stable ids once the adapter
        // has observers.
        listAdapter.setHasStableIds(true);
        playlistView.setAdapter(listAdapter);
        favouriteAdapter = listAdapter;
        AppState.active = false;
    }

    /**
     * Runs the two-stage load: a Volley GET fetches a JSON config whose "urlget" gives the
     * playlist address and "useragent" the header value, then ChannelDownloadTask downloads and
     * parses the playlist. The adapter below is created and attached synchronously, before either
     * response arrives, so the list starts empty and the task fills it later; each call therefore
     * replaces the earlier adapter and drops any filter it held. If a key is missing, the
     * JSONException is printed and the load stops there.
     */
    public void showAllChannels() {
        // Set first so that a query typed during loading filters channelAdapter.
        AppState.active = true;
        loadingProgress.setVisibility(View.VISIBLE);
        String url = "http://channels.example/config/geturl.json";
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String playlistUrl = response.getString("urlget");
                    // Stored before the task starts, so the first-channel autoplay and external
                    // launches send this value.
                    AppState.userAgent = response.getString("useragent");
                    new ChannelDownloadTask().execute(playlistUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure on the config request shows a message and
                        // hides the spinner; no playlist download is attempted.
                        PortalConfig.getInstance().showMessage(getApplicationContext(), findViewById(R.id.activity_main), "Unable to get channels, check connection");
                        loadingProgress.setVisibility(View.GONE);
                    }
                }
        ));
        // Each call installs a fresh LinearLayoutManager, which resets the scroll position to the
        // top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(drawer.this);
        playlistView.setLayoutManager(layoutManager);
        channelAdapter = new ChannelAdapter(getApplicationContext(), drawer.this);
        channelAdapter.setOnChannelClickListener(drawer.this);
        channelAdapter.setOnFullscreenListener(drawer.this);
        channelAdapter.setHasStableIds(true);
        playlistView.setAdapter(channelAdapter);

    }

    /**
     * While fullscreen, back restores the split layout instead of leaving: rer1 gets weight 1
     * again, li gets weight 1.7, parent becomes vertical with a weight sum of 2, and r1 is sized
     * to half the screen width with r2's horizontal margins copied so both panes line up. For
     * example, on a display 1080 pixels wide, r1 gets a width of 540 and its height comes from
     * weight 1.
     */
    @Override
    public void onBackPressed() {
        if (fullscreen) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width2 = dm.widthPixels;
            RelativeLayout rel = (RelativeLayout) findViewById(R.id.rer1);
            RelativeLayout view = (RelativeLayout) findViewById(R.id.r1);
            rel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            LinearLayout ll = (LinearLayout) findViewById(R.id.li);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.7f));
            LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setWeightSum(2.0f);
            parent.setLayoutParams(param);
            LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(width2 / 2, 0, 1.0f);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.r2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            // Copying r2's left and right margins gives the player pane the same inset as the list
            // pane.
            linlayoutParams.setMargins(params.leftMargin, 0, params.rightMargin, 0);
            view.setLayoutParams(linlayoutParams);
            toolbar.setVisibility(View.VISIBLE);
            fullscreen = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the toolbar, arrow buttons, player and gesture handling but loads no data; the first
     * list appears when onResume calls showAllChannels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is enabled so the toolbar's home arrow reaches the android.R.id.home case,
        // which finishes the activity.
        getSupportActionBar().setTitle("Live");
        getSupportActionBar().setIcon(R.drawable.iptvsmall);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        items = new ArrayList<Object>();


        loadingProgress = (ProgressBar) findViewById(R.id._progress);
        favouriteStore = new FavouriteStore(this);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        backButton = (TextView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.text);
        forwardButton = (TextView) findViewById(R.id.forwrd);
        // Listeners are attached only when the layout provides these views.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back steps tabIndex down and wraps -1 to 1, so from 0 it goes to 1
                    // (favourites) and from 1 to 0 (all).
                    tabIndex = tabIndex - 1;
                    if (tabIndex == -1) {
                        tabIndex = 1;
                    }
                    if (tabIndex == 1) {
                        titleText.setText("Favourite");
                        showFavourites();
                    } else {
                        titleText.setText("All");
                        showAllChannels(); // click listener called when tap on back button
                    }
                }
            });
        }
        if (forwardButton != null) {
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward wraps 2 back to 0; with two tabs, both arrows toggle between the
                    // same two views.
                    tabIndex = tabIndex + 1;
                    if (tabIndex == 2) {
                        tabIndex = 0;
                    }
                    if (tabIndex == 0) {
                        titleText.setText("All");
                        showAllChannels();
                    } else {
                        titleText.setText("Favourite");
                        showFavourites();
                    }
                }
            });
        }
        playerView = (PlayerView) findViewById(R.id.video_view);
        userId = PortalConfig.getStringPreference(getApplicationContext(), "userid", "");
        userPassword = PortalConfig.getStringPreference(getApplicationContext(), "userPassword", "");
        playerView.hideController();
        playProgress = (ProgressBar) findViewById(R.id._progress_play);
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Adaptive track selection with the default renderers and load control; this instance is
        // released and nulled in onStop.
        player = new SimpleExoPlayer.Builder(drawer.this, new DefaultRenderersFactory(drawer.this)).setTrackSelector(new DefaultTrackSelector(trackSelectionFactory)).setLoadControl(new DefaultLoadControl()).build();
        // RESIZE_MODE_FILL stretches the video to the view bounds, and the scaling mode crops in
        // the renderer rather than adding bars.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Gesture detection
        final GestureDetector gesture = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {

                    // Returning true from onDown keeps GestureDetector tracking the sequence;
                    // without it the double-tap callbacks would not fire.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return true;
                    }

                    // For the in-app player, toggles fullscreen with the same layout steps as
                    // onFullscreenRequested and onBackPressed; for the launchMxPlayer choice it
                    // relaunches currentUrl once one has been chosen; otherwise it passes
                    // currentUrl to launchVlcPlayer.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        SharedPreferences get = getSharedPreferences("checking", MODE_PRIVATE);
                        if (get.getString("play", "no").equals("Albbox Tv Player")) {
                            final RelativeLayout childView = (RelativeLayout) findViewById(R.id.r1);
                            if (fullscreen) {
                                DisplayMetrics dm = new DisplayMetrics();
                                getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                int width2 = dm.widthPixels;
                                RelativeLayout rel = (RelativeLayout) findViewById(R.id.rer1);
                                rel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                                LinearLayout ll = (LinearLayout) findViewById(R.id.li);
                                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.7f));
                                LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                parent.setOrientation(LinearLayout.VERTICAL);
                                parent.setWeightSum(2.0f);
                                parent.setLayoutParams(param);

                                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(width2 / 2, 0, 1.0f);
                                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.r2);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                                mParam.setMargins(params.leftMargin, 0, params.rightMargin, 0);
                                childView.setLayoutParams(mParam);
                                toolbar.setVisibility(View.VISIBLE);
                                fullscreen = false;
                            } else {
                                LinearLayout linear = (LinearLayout) findViewById(R.id.li);
                                // li takes MATCH_PARENT height with weight 1.7 here, and r1's
                                // margins are zeroed so the video reaches the edges.
                                linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.7f));
                                RelativeLayout relative = (RelativeLayout) findViewById(R.id.rer1);
                                relative.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
                                LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                linParams.setMargins(0, 0, 0, 0);
                                childView.setLayoutParams(linParams);
                                LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
                                toolbar.setVisibility(View.GONE);
                                parent.setLayoutParams(linParams);
                                fullscreen = true;
                            }
                        } else if (get.getString("play", "no").equals("MX Player")) {
                            if (currentUrl != null) {
                                launchMxPlayer(currentUrl);
                            }
                        } else {
                            launchVlcPlayer(currentUrl);
                        }
                        return true;
                    }
                });
        // Every touch on the player view goes to the detector and is consumed by returning true,
        // so PlayerView's own touch handling, including showing its controller, never runs.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gesture.onTouchEvent(event);
                return true;
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int state) {

            }

            // The play spinner shows only while buffering; idle, ready and ended states all hide
            // it.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                if (state == Player.STATE_BUFFERING) {
                    playProgress.setVisibility(View.VISIBLE);
                } else {
                    playProgress.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean isPlaying) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Shows the error's toString in a toast; playback is not retried here.
                Toast.makeText(drawer.this, error + "", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

        });
        playlistView = (RecyclerView) findViewById(R.id.playlist_recycler);
        // A null animator turns off item animations, so the full-data refreshes from
        // onChannelClick redraw rows without animation.
        playlistView.setItemAnimator(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        final SearchView search = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        search.setMaxWidth(Integer.MAX_VALUE);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; deleting all the text takes filterChannels' reload
                // path.
                filterChannels(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reloads from the server; the home item and the up arrow finish the activity;
        // settings starts Settings with "act" set to "draw" and then finishes this activity.
        switch (id) {
            case R.id.nav_refresh:
                showAllChannels();
                break;
            case R.id.nav_home:
                finish();
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, Settings.class);
                settingsIntent.putExtra("act", "draw");
                startActivity(settingsIntent);
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before pausing so that the next onResume restarts the activity.
        wasPaused = 1;
        pausePlayer();
    }

    @Override
    protected void onResume() {
        // Resumes playback if the player still exists and reloads all channels. After any earlier
        // pause it then finishes this instance and starts a new one with the same intent, whose
        // onCreate builds a new player.
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();

        }
        showAllChannels();
        if (wasPaused == 1) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player and nulls the field, which is why pausePlayer and onResume check for
        // null.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's cache and network dispatchers when the activity goes away.
        requestQueue.stop();
    }

    /**
     * Downloads the playlist text on a background thread, then on the main thread parses it, fills
     * channelAdapter and autoplays the first channel. It reads channelAdapter when onPostExecute
     * runs, so if showAllChannels is called again before then, the result goes into the newer
     * adapter.
     */
    private class ChannelDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return downloadText(params[0]);
        }

        /**
         * Reads the whole body line by line and ends each line with \n, so CRLF endings come out
         * as \n; the text is decoded with the default charset. Any failure, such as a malformed
         * URL, an HTTP error status or an I/O error, is logged and returns null, and the finally
         * block disconnects in every case.
         */
        protected String downloadText(String... channelUrl) {
            HttpURLConnection connection = null;
            try {
                String urlString = channelUrl[0];
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // No request body is sent, so the connection issues a plain GET.
                connection.setDoOutput(false);
                connection.setDoInput(true);
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                reader.close();
                return builder.toString();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // null means the download failed; an empty but successful body is still passed to the
            // parser.
            if (result != null) {
                channelStream = new ByteArrayInputStream(result.getBytes());
                Playlist newList = channelParser.parse(channelStream);
                AppState.playlist = newList;
                channelAdapter.setChannels(newList.getChannels());
                // Autoplays index 0 and records it as currentUrl, e.g. a two-entry playlist starts
                // on its first entry; an empty playlist shows an empty list and plays nothing.
                if (newList.getChannels().size() > 0) {
                    Channel ch = newList.getChannels().get(0);
                    playUrl(ch.getUrl());
                    currentUrl = ch.getUrl();
                }
            } else {
                Toast.makeText(drawer.this, "Unable to get channels, check connection", Toast.LENGTH_SHORT).show();
            }
            // The spinner is hidden after both success and failure.
            loadingProgress.setVisibility(View.GONE);
        }
    }
}
