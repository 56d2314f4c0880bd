package com.raldazo.app.albboxapp3.playlist;

import java.util.ArrayList;

/**
 * The channels of one playlist, in the order it lists them.
 */
public class Playlist {

    private final ArrayList<Channel> channels = new ArrayList<Channel>();

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
