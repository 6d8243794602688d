// Stand-in for Google Maps' MarkerOptions (not available here): keeps what it is given.
package com.google.android.gms.maps.model;

/**
 * Records marker position, text and flags; unlike Google Maps' MarkerOptions, it has no icon,
 * anchor or alpha settings.
 */
public class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private boolean draggable;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }
}
