// Stand-in for Play services' GoogleCloudMessaging. No push service can be
// reached here: register makes a registration id from the app's package and the
// sender ids and stores it (shared with GCMRegistrar); pushes arrive as the
// ordered broadcast com.google.android.c2dm.intent.RECEIVE sent by whoever
// plays the service (tests).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    // Same file and key as GCMRegistrar.
    private static final String PREFS = "gcm_registration";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        return new GoogleCloudMessaging(appContext != null ? appContext : context);
    }

    /* Registers this app for the given senders and returns its registration id. */
    public String register(String... senderIds) throws IOException {
        StringBuilder senders = new StringBuilder();
        if (senderIds != null) {
            for (String senderId : senderIds) {
                if (TextUtils.isEmpty(senderId))
                    continue;
                if (senders.length() > 0)
                    senders.append(',');
                senders.append(senderId);
            }
        }
        if (senders.length() == 0)
            throw new IOException("no sender id given");

        String registrationId = context.getPackageName() + ":" + senders;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REGISTRATION_ID, registrationId).commit();
        return registrationId;
    }

    public void unregister() throws IOException {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(KEY_REGISTRATION_ID).commit();
    }

    /* The push's "message_type" extra; a plain message when it has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
