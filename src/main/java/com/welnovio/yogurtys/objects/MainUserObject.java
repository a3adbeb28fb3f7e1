/*
 * Pairs a result string with a UserDataObject payload; both stay null unless filled.
 */
package com.welnovio.yogurtys.objects;

public class MainUserObject {
    String result;
    UserDataObject data;

    public String getResult() {
        return result;
    }

    public UserDataObject getData() {
        return data;
    }
}
