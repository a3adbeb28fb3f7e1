/*
 * Callback that hands an implementer a raw JSON result together with a list of notification detail
 * records.
 */
package com.teltara.source.Interface;

import com.teltara.source.model.NotificationDetailsObject;

import java.util.ArrayList;

import org.json.JSONObject;

public interface NotificationList {
    void GetNotification(JSONObject str_Results, ArrayList<NotificationDetailsObject> notificationArrayList);
}
