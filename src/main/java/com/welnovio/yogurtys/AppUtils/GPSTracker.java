package com.welnovio.yogurtys.AppUtils;

import android.content.Context;

/**
 * The app's location helper: the TelTaRa SDK's tracker does the work.
 */
public class GPSTracker extends com.teltara.source.utils.GPSTracker {

    public GPSTracker(Context context) {
        super(context);
    }
}
