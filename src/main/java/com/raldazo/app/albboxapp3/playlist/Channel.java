package com.raldazo.app.albboxapp3.playlist;

import com.raldazo.app.albboxapp3.PlaylistItem;

/**
 * One channel of a playlist: its name and stream URL.
 */
public class Channel extends PlaylistItem {
}
