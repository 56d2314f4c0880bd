/*
 * Stores favourites as one JSON string under the key "list" in a private "favourites" preferences
 * file. Every change reads the whole list through getFavourites, edits it in memory and writes it
 * all back through save. Because of this, separate stores made from the same context see the same
 * data. add skips a URL that is already saved, and remove drops every entry with the given URL.
 */
package com.raldazo.app.albboxapp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's favourite channels, in the order saved, kept in SharedPreferences as a JSON list of
 * [name, url] pairs.
 */
public class FavouriteStore {

    private final SharedPreferences preferences;

    public FavouriteStore(Context context) {
        preferences = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
    }

    public ArrayList<Favourite> getFavourites() {
        ArrayList<Favourite> favourites = new ArrayList<Favourite>();
        try {
            // With nothing saved yet, the default "[]" gives an empty list. Each entry must be a
            // two-element array with the title first.
            JSONArray saved = new JSONArray(preferences.getString("list", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONArray pair = saved.getJSONArray(i);
                Favourite favourite = new Favourite();
                favourite.setTitle(pair.getString(0));
                favourite.setUrl(pair.getString(1));
                favourites.add(favourite);
            }
        } catch (JSONException e) {
            // On malformed JSON the error is logged, and the favourites read before it are still
            // returned, so callers never get an exception.
            Log.e("FavouriteStore", e.toString());
        }
        return favourites;
    }

    /** Saves the item unless a favourite has its URL already. */
    public void add(PlaylistItem item) {
        ArrayList<Favourite> favourites = getFavourites();
        for (Favourite favourite : favourites) {
            // Duplicates are judged by URL only, so adding a saved channel again under a new title
            // changes nothing.
            if (favourite.getUrl().equals(item.getUrl())) {
                return;
            }
        }
        Favourite favourite = new Favourite();
        favourite.setTitle(item.getTitle());
        favourite.setUrl(item.getUrl());
        favourites.add(favourite);
        save(favourites);
    }

    public void remove(String url) {
        ArrayList<Favourite> favourites = getFavourites();
        // The iterator's remove keeps the loop valid while it deletes. An unknown URL still
        // rewrites the unchanged list.
        for (Iterator<Favourite> it = favourites.iterator(); it.hasNext(); ) {
            if (it.next().getUrl().equals(url)) {
                it.remove();
            }
        }
        save(favourites);
    }

    private void save(ArrayList<Favourite> favourites) {
        JSONArray list = new JSONArray();
        for (Favourite favourite : favourites) {
            list.put(new JSONArray().put(favourite.getTitle()).put(favourite.getUrl()));
        }
        preferences.edit().putString("list", list.toString()).apply();
    }
}
