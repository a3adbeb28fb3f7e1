/*
 * Static helpers shared by the app's screens. They keep no state of their own: they check
 * connectivity, show OK-only alerts, validate e-mail, hash and check passwords with PBKDF2,
 * measure great-circle distance, format times and versions, and give typed access to one private
 * SharedPreferences file. Every preference read and write goes through getPreferences, so all keys
 * live in the same file. Getters return a fixed default for a key that was never written, and
 * setters commit synchronously. checkPassword works only when the "password" key holds a value
 * made by hashPassword, because it re-hashes with the stored salt and compares whole strings.
 */
package com.welnovio.yogurtys.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Static helpers: network state, dialogs, validation, distances, dates, versions, and the
 * user details kept in the preference file "user_shared_prefrence_detail_yogurty".
 */
public class AppUtils {

    /* The preference file the activities write the user details to */
    private static final String USER_PREFERENCES = "user_shared_prefrence_detail_yogurty";

    /* Keys the activities write directly */
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email_id";
    private static final String KEY_BIRTHDATE = "birthdate";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ALIAS_ID = "alias_id";
    private static final String KEY_BALANCE = "balance_points";
    private static final String KEY_TERMS = "terms";

    /* Keys written through the setters below */
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_EARNED_POINTS = "earned_points";
    private static final String KEY_FREE_MEAL = "free_meal";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    /**
     * Mean Earth radius used by distance; every result is in kilometres before any conversion to
     * miles.
     */
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final double KM_TO_MILES = 0.621371192;

    /**
     * Every getter and setter opens the same private file through here, so a key written by one
     * screen is visible to every other screen in the app process.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * commit writes to disk on the calling thread before it returns; its boolean result is not
     * passed back to callers.
     */
    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Method to check the network connection
     */
    public static boolean isInternetConnected(Context context) {
        // Returns false when the connectivity service is unavailable and when there is no active
        // network; an active network that is still connecting also counts as not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Method to show a message with an OK button
     */
    public static void showAlertDialog(Context context, String title, String message) {
        // Contexts that are not activities skip this check; for an activity that is finishing, the
        // call shows nothing rather than attach a dialog to a window that is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        // Not cancelable: back presses and taps outside leave it open, so OK is the only way to
        // dismiss it.
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Method to validate an e-mail address
     */
    public static boolean isValidEmail(String email) {
        // Null and empty input return false before the pattern runs; otherwise the whole string
        // must match Android's e-mail pattern, not just part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A salted PBKDF2 hash of a password, "salt:hash" in Base64: what the "password" key keeps
     */
    public static String hashPassword(String password) {
        // Each call draws a fresh 16-byte random salt, so two hashes of the same password differ;
        // a stored hash can only be checked through checkPassword, never compared with a new
        // hashPassword result.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    /**
     * Whether the password is the one whose hash the "password" key keeps
     */
    public static boolean checkPassword(Context context, String password) {
        String stored = getPassword(context);
        // Base64 never contains ':', so a value from hashPassword splits into exactly two parts;
        // an unset key gives the default "", which splits into one part and returns false without
        // hashing.
        String[] saltAndHash = stored.split(":");
        // Re-hashing with the stored salt rebuilds the whole "salt:hash" string, so one equality
        // check covers salt and hash together.
        return saltAndHash.length == 2
                && hashPassword(password, Base64.decode(saltAndHash[0], Base64.NO_WRAP)).equals(stored);
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            // 10000 iterations and a 256-bit key: the 16 salt bytes encode to 24 Base64 characters
            // and the 32 hash bytes to 44, so the stored value is 69 characters long.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing PBKDF2 algorithm cannot be handled here, so it comes out as an unchecked
            // exception instead of a checked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Distance between two points: unit "K" kilometres, anything else ("M") miles
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Haversine formula on a sphere. Example: one degree of latitude along a meridian gives
        // dLat ≈ 0.017453 rad, c ≈ 0.017453 and a distance of about 111.19 km, or 69.09 miles.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = EARTH_RADIUS_KM * c;
        // The check ignores case, so "k" also means kilometres; null or any other string, not only
        // "M", falls through to miles.
        if ("K".equalsIgnoreCase(unit)) {
            return dist;
        }
        return dist * KM_TO_MILES;
    }

    /**
     * Turns a time "HH:mm:ss" into "h:mm a"; anything else comes back as it is
     */
    public static String datetoAMPM(String time) {
        try {
            // Locale.US keeps the AM and PM markers in English whatever the device language.
            // Example: "13:05:00" becomes "1:05 PM" and "00:30:00" becomes "12:30 AM"; parse reads
            // only a leading match, so text after the seconds is ignored.
            Date date = new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time);
            return new SimpleDateFormat("h:mm a", Locale.US).format(date);
        } catch (ParseException e) {
            // Text that does not start with an HH:mm:ss time, such as "noon", comes back
            // unchanged.
            return time;
        }
    }

    /**
     * Compares two dotted version numbers: 1 when the first is newer, -1 when older, 0 when equal
     */
    public static Integer versionCompare(String str1, String str2) {
        // split takes a regular expression, so the dot must be escaped; an unescaped "." would
        // match every character.
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int length = Math.max(vals1.length, vals2.length);
        for (int i = 0; i < length; i++) {
            // Missing parts count as 0, so "1.2" and "1.2.0" compare equal. Parts compare as
            // numbers, not text, so "1.10" is newer than "1.9". A part that is not a whole number,
            // such as "2-beta", makes Integer.parseInt throw NumberFormatException.
            int v1 = i < vals1.length ? Integer.parseInt(vals1[i]) : 0;
            int v2 = i < vals2.length ? Integer.parseInt(vals2[i]) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * The app's version name from the package info
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a version name and the lookup failure below both give "" rather
            // than null.
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The current date and time, as the "as of" labels show it
     */
    public static String getcurrDateTime() {
        // A new SimpleDateFormat on each call means no two threads share one; the pattern gives an
        // English month abbreviation and a 12-hour clock with an AM/PM marker.
        return new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    /* User details written by the activities */

    public static String getFirstName(Context context) {
        // The string getters here default to "" for a key that was never written, so callers get
        // an empty value rather than null.
        return getString(context, KEY_FIRST_NAME, "");
    }

    public static String getLastName(Context context) {
        return getString(context, KEY_LAST_NAME, "");
    }

    public static String getEmail(Context context) {
        return getString(context, KEY_EMAIL, "");
    }

    public static String getBirthdate(Context context) {
        return getString(context, KEY_BIRTHDATE, "");
    }

    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD, "");
    }

    public static String getALIAS_ID(Context context) {
        return getString(context, KEY_ALIAS_ID, "");
    }

    public static String getBalanceAmount(Context context) {
        // Unlike the other user details this one defaults to null, so callers must check for null
        // before using the balance.
        return getString(context, KEY_BALANCE, null);
    }

    public static String getTERMSURL(Context context) {
        return getString(context, KEY_TERMS, "");
    }

    /* State kept through AppUtils */

    public static void isLogin(Context context, boolean isLogin) {
        // Despite its name this is the setter for the login flag; getIsLogin reads it back and
        // defaults to false.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_IS_LOGIN, isLogin);
        editor.commit();
    }

    public static boolean getIsLogin(Context context) {
        return getPreferences(context).getBoolean(KEY_IS_LOGIN, false);
    }

    public static void setEarnedPoints(Context context, String earnedPoints) {
        putString(context, KEY_EARNED_POINTS, earnedPoints);
    }

    public static String getEarnedPoints(Context context) {
        // Earned points and free meal stay null until their setters have run once.
        return getString(context, KEY_EARNED_POINTS, null);
    }

    public static void setFreeMeal(Context context, String freeMeal) {
        putString(context, KEY_FREE_MEAL, freeMeal);
    }

    public static String getFreeMeal(Context context) {
        return getString(context, KEY_FREE_MEAL, null);
    }

    public static void setUserID(Context context, String userId) {
        putString(context, KEY_USER_ID, userId);
    }

    public static String getUserID(Context context) {
        return getString(context, KEY_USER_ID, "");
    }

    public static void setNotificationStatus(Context context, boolean status) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_NOTIFICATION_STATUS, status);
        editor.commit();
    }

    public static boolean getNotificationStatus(Context context) {
        // Defaults to true, so notifications count as on until setNotificationStatus stores false.
        return getPreferences(context).getBoolean(KEY_NOTIFICATION_STATUS, true);
    }

    public static void setLatitude(Context context, String latitude) {
        putString(context, KEY_LATITUDE, latitude);
    }

    public static String getLatitude(Context context) {
        // Latitude and longitude are stored as strings and default to "0.00", so callers that
        // parse them get 0.0 until a location has been saved.
        return getString(context, KEY_LATITUDE, "0.00");
    }

    public static void setLongitude(Context context, String longitude) {
        putString(context, KEY_LONGITUDE, longitude);
    }

    public static String getLongitude(Context context) {
        return getString(context, KEY_LONGITUDE, "0.00");
    }
}
