/*
 * Exercises favourites through the screens. Long presses save channels, the forward and back
 * buttons switch tabs, and searching filters whichever list is showing.
 */
package com.raldazo.app.albboxapp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.raldazo.app.iptv.R;

import org.junit.Test;

import java.util.ArrayList;

public class FavouritesTest extends AppTest {

    private String tab() {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void longPressedChannelsAreFavouritesThatPlayAndLongPressRemovesOne() throws Exception {
        choosePlayer(context.getString(R.string.player_builtin));
        launchAndLoad();
        // Saves Music Hits, then Sport Arena. The repeated long press is a duplicate URL and is
        // ignored, so two favourites remain in that order.
        row(2).performLongClick();
        row(1).performLongClick();
        row(1).performLongClick();
        activity.findViewById(R.id.forwrd).performClick();
        assertEquals("Favourite", tab());
        assertRows("Music Hits", "Sport Arena");
        // Switching to the favourites tab is expected to load the first favourite's stream.
        assertNotNull(waitForRequest("/live/music.ts"));
        row(1).performClick();
        assertNotNull(waitForRequest("/live/sport.ts"));
        row(0).performLongClick();
        assertRows("Sport Arena");
        // A fresh store reads the same preferences, which confirms the removal was saved.
        ArrayList<Favourite> saved = new FavouriteStore(context).getFavourites();
        assertEquals(1, saved.size());
        assertEquals("http://channels.example/live/sport.ts", saved.get(0).getUrl());
        activity.findViewById(R.id.back).performClick();
        assertEquals("All", tab());
        assertRows("News, Weather", "Sport Arena", "Music Hits");
    }

    @Test
    public void searchNarrowsTheListOnScreenOnEachTabAndEmptyQueryReloadsAll() throws Exception {
        launchAndLoad();
        row(2).performLongClick();
        row(0).performLongClick();
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.app_bar_search).getActionView();
        search.setQuery("ARENA", false);
        assertRows("Sport Arena");
        activity.findViewById(R.id.back).performClick();
        // The favourites appear in saved order, not filtered by the query set on the other tab.
        assertRows("Music Hits", "News, Weather");
        search.setQuery("wEaTh", false);
        assertRows("News, Weather");
        search.setQuery("", false);
        // An empty query is expected to bring back all three channels, not only the favourites.
        assertRows("News, Weather", "Sport Arena", "Music Hits");
    }
}
