package com.raldazo.app.albboxapp3.favourites;

import android.content.Context;

import com.raldazo.app.albboxapp3.Favourite;
import com.raldazo.app.albboxapp3.FavouriteStore;
import com.raldazo.app.albboxapp3.drawer;
import com.raldazo.app.albboxapp3.playlist.FilterAdapter;

import java.util.ArrayList;

/**
 * The list of favourites: a tap plays one, a tap on the playing one asks for fullscreen, and a
 * long press removes it.
 */
public class FavouriteAdapter extends FilterAdapter<Favourite> {

    public interface OnChannelClickListener {
        void onChannelClick(String url, String name, int type);
    }

    public interface OnFullscreenListener {
        void onFullscreenRequested();
    }

    private final FavouriteStore favouriteStore;
    private OnChannelClickListener channelClickListener;
    private OnFullscreenListener fullscreenListener;

    public FavouriteAdapter(Context context, drawer activity, ArrayList<Favourite> favourites) {
        favouriteStore = new FavouriteStore(context);
        setItems(favourites);
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        channelClickListener = listener;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    protected void onTap(Favourite favourite) {
        channelClickListener.onChannelClick(favourite.getUrl(), favourite.getTitle(), 2);
    }

    @Override
    protected void onTapAgain() {
        fullscreenListener.onFullscreenRequested();
    }

    @Override
    protected void onLongPress(Favourite favourite) {
        favouriteStore.remove(favourite.getUrl());
        items.remove(favourite);
        shown.remove(favourite);
        notifyDataSetChanged();
    }
}
