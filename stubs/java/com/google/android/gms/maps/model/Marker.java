/*
 * Stand-in for Google Maps (a renderer inside Play services, not served): draws nothing; the map
 * keeps the markers, polylines and camera it is given so that they can be read.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
