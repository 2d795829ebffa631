/*
 * Stand-in for Google Maps (a renderer inside Play services, not served): draws nothing; the map
 * keeps the markers, polylines and camera it is given so that they can be read.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
