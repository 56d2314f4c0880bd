/*
 * Checks app start against the stub server: the config fetch, the playlist rows, the first stream
 * with the configured User-Agent, and the two ways loading can fail. It also feeds the parser M3U
 * and HTML text directly.
 */
package com.raldazo.app.albboxapp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.raldazo.app.albboxapp3.playlist.Channel;
import com.raldazo.app.albboxapp3.playlist.PlaylistParser;
import com.raldazo.app.iptv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import stubs.ChannelServer;

public class ChannelsTest extends AppTest {

    @Test
    public void startLoadsChannelsAndPlaysFirstWithConfiguredUserAgent() throws Exception {
        launchAndLoad();
        // Each recorded request is its URL, a space and its User-Agent, so this also checks the
        // agent the config supplied.
        assertEquals("http://channels.example/live/news.ts " + ChannelServer.USER_AGENT, waitForRequest("/live/news.ts"));
        assertEquals("Live", toolbar().getTitle());
        // "News, Weather" keeps its comma because the parser skips the comma inside the quoted
        // tvg-name the stub writes.
        assertRows("News, Weather", "Sport Arena", "Music Hits");
        assertEquals(View.GONE, activity.findViewById(R.id._progress).getVisibility());
    }

    @Test
    public void tappedChannelPlaysInBuiltInPlayerAndTappedAgainFillsTheScreen() throws Exception {
        choosePlayer(context.getString(R.string.player_builtin));
        launchAndLoad();
        row(1).performClick();
        assertEquals("http://channels.example/live/sport.ts " + ChannelServer.USER_AGENT, waitForRequest("/live/sport.ts"));
        assertEquals(View.VISIBLE, toolbar().getVisibility());
        row(1).performClick();
        assertEquals(View.GONE, toolbar().getVisibility());
    }

    @Test
    public void unreachableConfigServerShowsSnackbar() throws Exception {
        // Stopping the server before launch makes the config request fail.
        server.stop();
        launch();
        assertTrue(waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null));
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Unable to get channels, check connection", text.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id._progress).getVisibility());
    }

    @Test
    public void failedPlaylistDownloadShowsToast() throws Exception {
        // The config now points at a path the stub answers with 404. The config load succeeds, but
        // the playlist download fails.
        server.playlistPath = "/missing.m3u";
        launch();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Unable to get channels, check connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id._progress).getVisibility());
        assertRows();
    }

    @Test
    public void parserNamesAfterTheAttributesAndSkipsOtherLines() {
        String m3u = "#EXTM3U\n\n#EXTINF:-1 tvg-name=\"A, B\" group-title=\"x\",First, Channel\n# comment\n"
                + "http://s/1\nhttp://s/orphan\n#EXTINF:-1,Second\n\nhttp://s/2\n";
        List<Channel> channels = new PlaylistParser().parse(new ByteArrayInputStream(m3u.getBytes())).getChannels();
        assertEquals(2, channels.size());
        assertEquals("First, Channel", channels.get(0).getTitle());
        assertEquals("http://s/1", channels.get(0).getUrl());
        assertEquals("Second", channels.get(1).getTitle());
        assertEquals("http://s/2", channels.get(1).getUrl());
        String html = "<html><body>Not found</body></html>";
        // No HTML line starts with #EXTINF, so the result is an empty playlist rather than an
        // error.
        assertEquals(0, new PlaylistParser().parse(new ByteArrayInputStream(html.getBytes())).getChannels().size());
    }
}
