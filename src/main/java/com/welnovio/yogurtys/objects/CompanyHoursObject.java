/*
 * Holds one day's opening hours as the strings day, st and et; it is read-only here and
 * serializable.
 */
package com.welnovio.yogurtys.objects;

import java.io.Serializable;

public class CompanyHoursObject implements Serializable {
    String day;
    String st;
    String et;

    public String getDay() {
        return day;
    }

    public String getSt() {
        return st;
    }

    public String getEt() {
        return et;
    }
}
