/*
 * Wraps a list of company entries; the field is named data but its accessors are getCompanies and
 * setCompanies.
 */
package com.welnovio.yogurtys.objects;

import java.util.ArrayList;

public class MainCompanyObject {

    ArrayList<CompanyInnerObject> data;

    public ArrayList<CompanyInnerObject> getCompanies() {
        return data;
    }

    public void setCompanies(ArrayList<CompanyInnerObject> data) {
        this.data = data;
    }
}
