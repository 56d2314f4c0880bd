package com.raldazo.app.albboxapp3;

import com.raldazo.app.albboxapp3.playlist.Playlist;

/**
 * Static fields shared process-wide, and userAgent starts as null.
 */
public class AppState {
    // our application's state variables

    public static Boolean active = true;

    public static String userAgent = null;
    public static Playlist playlist;
}
