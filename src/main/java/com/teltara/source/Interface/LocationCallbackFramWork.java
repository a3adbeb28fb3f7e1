/*
 * Callback through which an implementer receives a single Android Location object.
 */
package com.teltara.source.Interface;

import android.location.Location;

public interface LocationCallbackFramWork {
    void Location(Location location);
}
