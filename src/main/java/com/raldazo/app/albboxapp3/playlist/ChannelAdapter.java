package com.raldazo.app.albboxapp3.playlist;

import android.content.Context;

import com.raldazo.app.albboxapp3.FavouriteStore;
import com.raldazo.app.albboxapp3.drawer;

import java.util.ArrayList;

/**
 * The list of all channels: a tap plays a channel, a tap on the playing one asks for fullscreen,
 * and a long press saves it as a favourite.
 */
public class ChannelAdapter extends FilterAdapter<Channel> {

    public interface OnChannelClickListener {
        void onChannelClick(String url, String name, int type);
    }

    public interface OnFullscreenListener {
        void onFullscreenRequested();
    }

    private final FavouriteStore favouriteStore;
    private OnChannelClickListener channelClickListener;
    private OnFullscreenListener fullscreenListener;

    public ChannelAdapter(Context context, drawer activity) {
        favouriteStore = new FavouriteStore(context);
    }

    public void setChannels(ArrayList<Channel> channels) {
        setItems(channels);
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        channelClickListener = listener;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    protected void onTap(Channel channel) {
        channelClickListener.onChannelClick(channel.getUrl(), channel.getTitle(), 1);
    }

    @Override
    protected void onTapAgain() {
        fullscreenListener.onFullscreenRequested();
    }

    @Override
    protected void onLongPress(Channel channel) {
        favouriteStore.add(channel);
    }
}
