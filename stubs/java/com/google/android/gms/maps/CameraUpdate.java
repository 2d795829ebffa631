/*
 * Stand-in for Google Maps (a renderer inside Play services, not served): draws nothing; the map
 * keeps the markers, polylines and camera it is given so that they can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
