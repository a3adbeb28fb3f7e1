// Stand-in for the Maps SDK's Marker: a marker on a GoogleMap (made by
// GoogleMap.addMarker). showInfoWindow() is what a tap on the marker does on a
// device; tests call it (see GoogleMap for the other test hooks).
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;

    /* Called by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, MarkerOptions options, String id) {
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    /* Test hook: opens this marker's info window on its map and returns its view (null when none is shown). */
    public View showInfoWindow() {
        return map.openInfoWindow(this);
    }
}
