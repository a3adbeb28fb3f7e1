// Stand-in for AQuery's AjaxStatus: how a request ended, as the HTTP status
// code and message (code -1 and the failure's message when no answer came).
package com.androidquery.callback;

public class AjaxStatus {

    private final int code;
    private final String message;

    public AjaxStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
