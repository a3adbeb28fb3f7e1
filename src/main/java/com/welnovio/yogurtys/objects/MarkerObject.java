/*
 * Holds a store's name, address, phone and opening hours for a map marker. Every field has a
 * setter, so a marker can be built by hand. It is serializable, which lets it travel in a Bundle
 * or Intent, but its hours list must then be a serializable list, as ArrayList is.
 */
package com.welnovio.yogurtys.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class MarkerObject implements Serializable {
    int id;
    String company_name;
    String address;
    String phone;
    ArrayList<CompanyHoursObject> list;

    /**
     * id can be set but has no getter here, so only same-package code can read it back.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ArrayList<CompanyHoursObject> getList() {
        return list;
    }

    public void setList(ArrayList<CompanyHoursObject> list) {
        this.list = list;
    }
}
