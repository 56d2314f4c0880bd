package com.raldazo.app.albboxapp3;

/**
 * A channel the user saved: its name and stream URL.
 */
public class Favourite extends PlaylistItem {
}
