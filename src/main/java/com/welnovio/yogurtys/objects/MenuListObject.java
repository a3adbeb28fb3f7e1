/*
 * Mutable holder for a menu response: category list, company and menu identifiers, terms, app
 * name, links and Android app version. Each field has a bare getter and setter with no validation,
 * so any field reads as null until it is set.
 */
package com.welnovio.yogurtys.objects;

import java.util.ArrayList;

public class MenuListObject {
    /**
     * The getter returns this same list rather than a copy, so changes made through it alter this
     * object.
     */
    ArrayList<MenusListArrayObject> categories ;

    String company_id;
    String menu_id;

    /**
     * Terms content is held as a TearmsObject, whose shown form carries one English string.
     */
    TearmsObject toc;
    String app_name;
    LinksObject links;
    /**
     * The version is kept as text, so comparing versions numerically means parsing it first.
     */
    String android_app_version;

    public ArrayList<MenusListArrayObject> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<MenusListArrayObject> categories) {
        this.categories = categories;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public TearmsObject getToc() {
        return toc;
    }

    public void setToc(TearmsObject toc) {
        this.toc = toc;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public LinksObject getLinks() {
        return links;
    }

    public void setLinks(LinksObject links) {
        this.links = links;
    }

    public String getAndroid_app_version() {
        return android_app_version;
    }

    public void setAndroid_app_version(String android_app_version) {
        this.android_app_version = android_app_version;
    }
}
