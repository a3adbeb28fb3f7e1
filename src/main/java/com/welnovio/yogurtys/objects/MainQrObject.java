/*
 * Pairs a result string with a QRDataObject payload; both stay null unless filled.
 */
package com.welnovio.yogurtys.objects;

public class MainQrObject {
    String result;
    QRDataObject data;

    public String getResult() {
        return result;
    }

    public QRDataObject getData() {
        return data;
    }
}
