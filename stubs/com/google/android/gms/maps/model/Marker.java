package com.google.android.gms.maps.model;

import android.widget.TextView;

/**
 * Stand-in for Google Maps' Marker: position, title and tag, shown by the stand-in GoogleMap as one
 * row of its view; tapping the row opens the marker's info window (showInfoWindow).
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private Object tag;
    /** The map's row for this marker; its click listener opens the info window. */
    private final TextView row;

    public Marker(MarkerOptions options, TextView row) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.row = row;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        row.callOnClick();
    }
}
