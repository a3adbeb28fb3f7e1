/*
 * Holds the push SDK's shared settings and fixed strings. A few non-final statics hold the
 * notification icon, the auto-cancel flag, the inbox bar colour and the GCM sender id. Final
 * strings name preference files and keys, request fields and request names, button texts and media
 * types. The e-mail pattern lists only upper-case letters, so a lower-case address matches only
 * with a case-insensitive match or upper-cased input.
 */
package com.teltara.source.utils;

import com.teltara.source.R;

public class Constant {

    /* Notification builder settings (set through TeltaRaPrivateFreamwork.NotificationBuilder) */
    public static int APP_ICON = R.drawable.ic_launcher;
    /**
     * Starts true; being a non-final static, it keeps the last value written by any code for the
     * rest of the process.
     */
    public static boolean IS_AUTOCANCLE = true;

    /* Inbox title bar colour (set through TeltaRaPrivateFreamwork.SetInboxTopColor) */
    public static int COLOR_TOP_INBOX = 0xFF3F51B5;

    /* GCM sender id (set through TeltaRaPrivateFreamwork.intilizeFramework) */
    public static String SENDER_ID = "";

    /* Call-to-action button texts */
    public static final String Close = "Close";
    /**
     * These static final strings are compile-time constants inlined into the classes that use
     * them, so changing one needs those classes rebuilt too.
     */
    public static final String Camera = "Camera";
    public static final String Rate_Us = "Rate Us";
    public static final String Go_to_Link = "Go to Link";
    public static final String Call = "Call";

    /* Shared preference files and keys */
    public static final String ClassName = "ClassName";
    /**
     * Data is stored and read under these exact names, so renaming one leaves values saved under
     * the old name unreachable.
     */
    public static final String USER_ID = "userId";
    public static final String SHARED_PREFERENCES_USER_DETAILS = "TeltaRaUserDetails";
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_EN = "en";
    public static final String MESSAGE_COUNT = "TeltaRaMessageCount";
    public static final String PUSH_ARRAY = "push_array";
    public static final String PUSH_COUNT = "push_count";

    /* Request data keys */
    public static final String applicationId = "applicationId";
    public static final String deviceId = "deviceId";
    public static final String deviceToken = "deviceToken";
    public static final String deviceType = "deviceType";

    /* API credentials */
    public static final String api_id = "YOUR_API_ID";
    public static final String api_secret = "YOUR_API_SECRET";

    /* Request names */
    public static final String registerDevice = "registerDevice";
    public static final String loadSdkConfigurations = "loadSdkConfigurations";
    public static final String retrieveNotifications = "retrieveNotifications";
    public static final String updateUserInfo = "updateUserInfo";
    public static final String trackUserStats = "trackUserStats";
    public static final String deleteNotification = "deleteNotification";

    /* Media types (first part of the mime type) and video sources */
    public static final String video = "video";
    public static final String audio = "audio";
    public static final String image = "image";
    public static final String vimeo = "vimeo";

    /* E-mail validation */
    public static final String regExpn = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$";
}
