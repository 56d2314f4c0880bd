package com.raldazo.app.albboxapp3.playlist;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads an M3U playlist: each #EXTINF line names a channel after the comma that ends its
 * attributes, and the next URL line is that channel's stream. Other lines are skipped, so a body
 * that is no playlist gives an empty one.
 */
public class PlaylistParser {

    public Playlist parse(InputStream in) {
        Playlist playlist = new Playlist();
        Channel pending = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    pending = new Channel();
                    pending.setTitle(nameOf(line));
                } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                    pending.setUrl(line);
                    playlist.getChannels().add(pending);
                    pending = null;
                }
            }
        } catch (IOException e) {
            Log.e("PlaylistParser", e.toString());
        }
        return playlist;
    }

    /** What follows the first comma outside quotes, or nothing when there is none. */
    private static String nameOf(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                return line.substring(i + 1).trim();
            }
        }
        return "";
    }
}
