/*
 * Holds one playlist entry's title and URL as plain mutable fields, both null until their setters
 * are called.
 */
package com.raldazo.app.albboxapp3;

public class PlaylistItem {

    private String title;
    private String url;

    // getter and setter methods

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
