/*
 * Holds one store's display name, phone, two address lines, coordinates and list of opening hours,
 * all read-only. Latitude and longitude are strings and must be parsed before any distance is
 * computed from them. distance is the only writable field.
 */
package com.welnovio.yogurtys.objects;

import java.util.ArrayList;

public class CompanyInnerObject {
    String website_display_name;
    String phone;
    String address_line_1;
    String address_line_2;
    String latitude;
    String longitude;
    ArrayList<CompanyHoursObject> hour;

    // computed on the device from the user's location
    double distance;

    public String getWebsite_display_name() {
        return website_display_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public ArrayList<CompanyHoursObject> getHour() {
        return hour;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * distance stays 0.0 until this is called, so sorting by it before every store is set puts the
     * unset ones first.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
