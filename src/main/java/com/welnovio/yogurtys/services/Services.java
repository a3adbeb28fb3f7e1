package com.welnovio.yogurtys.services;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the shop's API: each one posts a JSON body to the base URL (string resource
 * api_base_url) plus its path and hands the JSON answer to the callback.
 */
public class Services {

    private static final String TAG = "Services";

    private static final String FORGOT_PASSWORD = "forgot_password";
    private static final String LOGIN = "login";
    private static final String REGISTER = "register";
    private static final String STORES = "stores";
    private static final String QR_CODE = "qr_code";
    private static final String USER = "user";
    private static final String NOTIFICATION = "notification";
    private static final String SETTINGS = "settings";
    private static final String TRANSACTIONS = "transactions";
    private static final String UPDATE_USER = "update_user";

    /**
     * Request a password reset mail
     */
    public static void requestForgotPassword(Context context, String email, AjaxCallback<JSONObject> callback) {
        post(context, FORGOT_PASSWORD, body("email", email), callback);
    }

    /**
     * Log the user in
     */
    public static void doLogin(Context context, String email, String password, AjaxCallback<JSONObject> callback) {
        post(context, LOGIN, body("email", email, "password", password), callback);
    }

    /**
     * Register a new user
     */
    public static void registerUser(Context context, String email, String firstName, String lastName, String password,
                                    String phone, String birthdate, String country, String city, String isSubscribe,
                                    AjaxCallback<JSONObject> callback) {
        post(context, REGISTER, body("email", email,
                "firstname", firstName,
                "lastname", lastName,
                "password", password,
                "phone", phone,
                "birthdate", birthdate,
                "country", country,
                "city", city,
                "is_subscribe", isSubscribe), callback);
    }

    /**
     * Get the list of stores
     */
    public static void getStoreList(Context context, AjaxCallback<JSONObject> callback) {
        post(context, STORES, body(), callback);
    }

    /**
     * Get the user's QR codes (payment and points)
     */
    public static void getQRCode(Context context, AjaxCallback<JSONObject> callback) {
        post(context, QR_CODE, body("user_id", AppUtils.getUserID(context)), callback);
    }

    /**
     * Get the details of the logged in user
     */
    public static void getUserByID(Context context, AjaxCallback<JSONObject> callback) {
        post(context, USER, body("user_id", AppUtils.getUserID(context)), callback);
    }

    /**
     * Switch the notifications on ("1") or off ("0")
     */
    public static void setNotification(Context context, String status, AjaxCallback<JSONObject> callback) {
        post(context, NOTIFICATION, body("user_id", AppUtils.getUserID(context), "status", status), callback);
    }

    /**
     * Get the company settings
     */
    public static void getDefaultSetting(Context context, AjaxCallback<JSONObject> callback) {
        post(context, SETTINGS, body(), callback);
    }

    /**
     * Get the user's transactions
     */
    public static void getTransactions(Context context, AjaxCallback<JSONObject> callback) {
        post(context, TRANSACTIONS, body("user_id", AppUtils.getUserID(context)), callback);
    }

    /**
     * Update the user's name
     */
    public static void updateUserDetails(Context context, String firstName, String lastName, AjaxCallback<JSONObject> callback) {
        post(context, UPDATE_USER, body("user_id", AppUtils.getUserID(context),
                "firstname", firstName,
                "lastname", lastName), callback);
    }

    /**
     * Update the user's password
     */
    public static void updateUserDetails(Context context, String password, AjaxCallback<JSONObject> callback) {
        post(context, UPDATE_USER, body("user_id", AppUtils.getUserID(context),
                "password", password), callback);
    }

    /**
     * Update the user's birthdate
     */
    public static void updateUserDetails(Context context, String birthdate, boolean isBirthdate, AjaxCallback<JSONObject> callback) {
        post(context, UPDATE_USER, body("user_id", AppUtils.getUserID(context),
                "birthdate", birthdate), callback);
    }

    /**
     * Update the user's e-mail address
     */
    public static void updateUserDetails(Context context, String email, String confirmEmail, boolean isEmail, AjaxCallback<JSONObject> callback) {
        post(context, UPDATE_USER, body("user_id", AppUtils.getUserID(context),
                "email", email), callback);
    }

    /* Builds a JSON body from key, value pairs (a null value is sent as "") */
    private static JSONObject body(String... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1] != null ? keyValues[i + 1] : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private static void post(Context context, String path, JSONObject body, AjaxCallback<JSONObject> callback) {
        String url = context.getString(R.string.api_base_url) + path;
        Debugger.logD(TAG, "POST " + url);
        new AQuery(context).post(url, body, JSONObject.class, callback);
    }
}
