/*
 * Defines three public string constants, each value identical to its own name.
 */
package com.teltara.source.utils;

public class BundleConstant {
    public static final String PUSH_ID = "PUSH_ID";
    public static final String NOTIFICATIONMODEL = "NOTIFICATIONMODEL";
    public static final String IS_INBOX = "IS_INBOX";
}
