// Stand-in for the legacy GCM client's GCMRegistrar. No push service can be
// reached here: the registration id is the one GoogleCloudMessaging.register
// stored in a small SharedPreferences file shared by the two.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    // Same file and key as GoogleCloudMessaging.
    private static final String PREFS = "gcm_registration";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private GCMRegistrar() {
    }

    /* The stored registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    public static void unregister(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REGISTRATION_ID).commit();
    }
}
