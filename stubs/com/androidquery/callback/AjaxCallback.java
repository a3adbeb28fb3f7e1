// Stand-in for AQuery's AjaxCallback: callers subclass it and override callback,
// which AQuery calls on the main thread with the answer (null on failure).
package com.androidquery.callback;

public class AjaxCallback<T> {

    public AjaxCallback() {
    }

    public void callback(String url, T object, AjaxStatus status) {
    }
}
