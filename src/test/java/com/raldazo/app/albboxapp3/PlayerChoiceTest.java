/*
 * Covers what a tap does for each player choice stored under checking/play, the Settings screen
 * that sets that choice, the toolbar menu items, fullscreen by double tap, and the activity
 * lifecycle. External players are checked through started intents, which Robolectric records
 * instead of launching anything.
 */
package com.raldazo.app.albboxapp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.raldazo.app.iptv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import stubs.ChannelServer;

public class PlayerChoiceTest extends AppTest {

    /** Checks the dialog on screen, then taps its positive button. */
    private void answerDialog(String title) throws InterruptedException {
        // Takes the latest dialog Robolectric has seen, so the caller must have triggered it just
        // before.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting lets the button's action, such as opening the store page, run before the caller
        // checks it.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void installedMxPlayerGetsTheTappedStreamWithTheUserAgent() throws Exception {
        // Registering just the package name with the shadow package manager is enough for the app
        // to find MX Player.
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(context.getPackageManager()).installPackage(mx);
        choosePlayer("MX Player");
        launchAndLoad();
        row(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", intent.getPackage());
        assertEquals("http://channels.example/live/sport.ts", intent.getDataString());
        assertEquals("application/x-mpegURL", intent.getType());
        // The User-Agent goes as a name/value pair in the "headers" extra.
        assertArrayEquals(new String[]{"User-Agent", ChannelServer.USER_AGENT}, intent.getStringArrayExtra("headers"));
    }

    @Test
    public void missingMxPlayerOffersItsStorePage() throws Exception {
        choosePlayer("MX Player");
        launchAndLoad();
        row(1).performClick();
        // With no MX package registered, the app asks instead, and confirming opens a market link
        // for the package.
        answerDialog("MX Player nuk u gjet");
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingVlcShowsItsDialogAndAMissingStoreATellsSo() throws Exception {
        // Makes startActivity throw when no activity resolves the intent, as happens for the store
        // link, so the app's fallback toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choosePlayer("VLC Player");
        launchAndLoad();
        row(1).performClick();
        answerDialog("VLC Player not found");
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapOnVideoFillsTheScreenAndBackRestoresIt() throws Exception {
        choosePlayer(context.getString(R.string.player_builtin));
        launchAndLoad();
        View video = activity.findViewById(R.id.video_view);
        long now = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the same point form a double tap on the video.
        for (long down : new long[]{now, now + 100}) {
            video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertEquals(View.GONE, toolbar().getVisibility());
        // Fullscreen also shrinks the rer1 view to zero width.
        assertEquals(0, activity.findViewById(R.id.rer1).getLayoutParams().width);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, toolbar().getVisibility());
        // Back leaves fullscreen instead of closing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsFromTheMenuSavesTheChoiceAndReturnsToTheChannels() throws Exception {
        launchAndLoad();
        toolbar().getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), open.getComponent().getClassName());
        // The act=draw extra makes Settings return to drawer after a choice is made.
        assertEquals("draw", open.getStringExtra("act"));
        assertTrue(activity.isFinishing());
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        settings.findViewById(R.id.mx).performClick();
        assertEquals("MX Player", context.getSharedPreferences("checking", Context.MODE_PRIVATE).getString("play", null));
        assertEquals(drawer.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Opened without the extra, Settings checks the button whose label matches the saved text.
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.mx)).isChecked());
    }

    @Test
    public void refreshReloadsOnTheSameQueueAndHomeAndUpClose() throws Exception {
        launchAndLoad();
        // Snapshot of live threads. A refresh that built a new Volley queue would start a new
        // NetworkDispatcher thread, which the comparison below would catch.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        toolbar().getMenu().performIdentifierAction(R.id.nav_refresh, 0);
        // Two config requests in all: one at launch and one from the refresh.
        assertTrue(waitFor(() -> server.requests.stream().filter(r -> r.contains("geturl.json")).count() == 2));
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NetworkDispatcher && !before.contains(t)));
        for (int item : new int[]{R.id.nav_home, android.R.id.home}) {
            // Each menu item gets a freshly launched activity, because the click finishes the one
            // before.
            launch();
            shadowOf(activity).clickMenuItem(item);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void leavingPausesAndReleasesAndComingBackRestartsTheScreen() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        waitForRequest("/live/news.ts");
        Player player = ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.stop();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        controller.restart().resume();
        // Coming back does not resume the old screen: drawer finishes and starts a new drawer.
        assertTrue(activity.isFinishing());
        assertEquals(drawer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
