// Stand-in for the Maps SDK's CameraUpdate: a camera move made by
// CameraUpdateFactory, either to a whole new position or to a new target only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    /* Where the camera is after this move, starting from current. */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null)
            return position;
        return new CameraPosition.Builder()
                .target(target)
                .zoom(current.zoom)
                .tilt(current.tilt)
                .bearing(current.bearing)
                .build();
    }
}
