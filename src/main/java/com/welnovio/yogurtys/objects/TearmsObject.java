/*
 * Holder for a single terms string stored in the en field.
 */
package com.welnovio.yogurtys.objects;

public class TearmsObject {
    String en;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
