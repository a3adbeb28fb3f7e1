/*
 * Holder for two user QR strings, one for points and one for payment, set and read through plain
 * accessors with no checks.
 */
package com.welnovio.yogurtys.objects;

public class QRDataObject {
    String user_qrpoints;
    String user_qrpayment;

    public String getUser_qrpoints() {
        return user_qrpoints;
    }

    public void setUser_qrpoints(String user_qrpoints) {
        this.user_qrpoints = user_qrpoints;
    }

    public String getUser_qrpayment() {
        return user_qrpayment;
    }

    public void setUser_qrpayment(String user_qrpayment) {
        this.user_qrpayment = user_qrpayment;
    }
}
