package com.teltara.source.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.teltara.source.activity.GCMNotificationIntentService;

/*--------------------------------------------------------------------------------------
 * Receives the GCM push (com.google.android.c2dm.intent.RECEIVE) and hands it on to
 * GCMNotificationIntentService, holding a wake lock until the service is done.
 *--------------------------------------------------------------------------------------*/

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context, GCMNotificationIntentService.class);
        startWakefulService(context, intent.setComponent(comp));
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
