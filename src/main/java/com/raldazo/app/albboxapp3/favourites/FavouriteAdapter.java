/*
 * Shows the saved favourites as list type 2. A long press deletes the pressed favourite from the
 * store and from the rows on screen.
 */
package com.raldazo.app.albboxapp3.favourites;

import android.content.Context;

import com.raldazo.app.albboxapp3.Favourite;
import com.raldazo.app.albboxapp3.FavouriteStore;
import com.raldazo.app.albboxapp3.drawer;
import com.raldazo.app.albboxapp3.playlist.FilterAdapter;

import java.util.ArrayList;

/**
 * The list of favourites (type 2): a long press removes one.
 */
public class FavouriteAdapter extends FilterAdapter<Favourite, FavouriteAdapter.OnChannelClickListener, FavouriteAdapter.OnFullscreenListener> {

    public interface OnChannelClickListener extends ChannelClickListener {
    }

    public interface OnFullscreenListener extends FullscreenListener {
    }

    private final FavouriteStore favouriteStore;

    public FavouriteAdapter(Context context, drawer activity, ArrayList<Favourite> favourites) {
        super(2);
        favouriteStore = new FavouriteStore(context);
        setItems(favourites);
    }

    @Override
    protected void onLongPress(Favourite favourite) {
        favouriteStore.remove(favourite.getUrl());
        // After a search, shown is a separate filtered list, so the favourite is taken out of both
        // lists. With no filter they are one list, and the second remove finds nothing.
        items.remove(favourite);
        shown.remove(favourite);
        notifyDataSetChanged();
    }
}
