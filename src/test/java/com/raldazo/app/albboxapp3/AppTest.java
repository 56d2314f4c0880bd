package com.raldazo.app.albboxapp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.raldazo.app.iptv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ChannelServer;

/** Starts the stub channel server, points the JVM's proxy at it, and launches the app as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected ChannelServer server;
    protected drawer activity;

    @Before
    public void startServer() throws Exception {
        server = new ChannelServer();
        server.proxyHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the manifest's launcher activity. */
    protected ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        activity = (drawer) controller.get();
        return controller;
    }

    /** Launches the app and waits until the player has loaded its first channel's stream. */
    protected void launchAndLoad() throws Exception {
        launch();
        waitForRequest("/live/news.ts");
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Waits for a request of the given path and for the player to load it; returns the request with its User-Agent. */
    protected String waitForRequest(String path) throws InterruptedException {
        PlayerView playerView = (PlayerView) activity.findViewById(R.id.video_view);
        waitFor(() -> request(path) != null && playerView.getPlayer().getPlaybackState() != Player.STATE_BUFFERING);
        return request(path);
    }

    private String request(String path) {
        for (String request : server.requests) {
            if (request.startsWith("http://channels.example" + path + " ")) {
                return request;
            }
        }
        return null;
    }

    protected Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    protected View row(int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.playlist_recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names the list on screen shows. */
    protected List<String> rows() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.playlist_recycler);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Waits until the list on screen shows these names. */
    protected void assertRows(String... names) throws InterruptedException {
        waitFor(() -> rows().equals(Arrays.asList(names)));
        assertEquals(Arrays.asList(names), rows());
    }

    protected void choosePlayer(String player) {
        context.getSharedPreferences("checking", Context.MODE_PRIVATE).edit().putString("play", player).commit();
    }
}
