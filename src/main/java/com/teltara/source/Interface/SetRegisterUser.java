/*
 * Callback that receives a request URL, its JSON reply and the AndroidQuery AjaxStatus.
 */
package com.teltara.source.Interface;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public interface SetRegisterUser {
    void OnRegisterUser(String url, JSONObject json, AjaxStatus status);
}
