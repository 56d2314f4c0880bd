/*
 * Shows the playlist's channels as list type 1. A long press adds the pressed channel to the saved
 * favourites and leaves these rows unchanged.
 */
package com.raldazo.app.albboxapp3.playlist;

import android.content.Context;

import com.raldazo.app.albboxapp3.FavouriteStore;
import com.raldazo.app.albboxapp3.drawer;

import java.util.ArrayList;

/**
 * The list of all channels (type 1): a long press saves a channel as a favourite.
 */
public class ChannelAdapter extends FilterAdapter<Channel, ChannelAdapter.OnChannelClickListener, ChannelAdapter.OnFullscreenListener> {

    public interface OnChannelClickListener extends ChannelClickListener {
    }

    public interface OnFullscreenListener extends FullscreenListener {
    }

    private final FavouriteStore favouriteStore;

    public ChannelAdapter(Context context, drawer activity) {
        super(1);
        favouriteStore = new FavouriteStore(context);
    }

    /**
     * Replaces every row and drops any filter result, because setItems points both lists at the
     * new one.
     */
    public void setChannels(ArrayList<Channel> channels) {
        setItems(channels);
    }

    @Override
    protected void onLongPress(Channel channel) {
        favouriteStore.add(channel);
    }
}
