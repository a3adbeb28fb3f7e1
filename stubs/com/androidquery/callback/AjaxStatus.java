// Stand-in for AQuery's AjaxStatus: handed to every callback; the app reads nothing from it.
package com.androidquery.callback;

public class AjaxStatus {
}
