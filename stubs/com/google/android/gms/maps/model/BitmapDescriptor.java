// Stand-in for the Maps SDK's BitmapDescriptor: the image of a marker, here the
// drawable resource it comes from (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
