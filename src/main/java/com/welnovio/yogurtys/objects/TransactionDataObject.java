/*
 * Mutable record of one transaction: status, user, card, store, type, settled and actual amounts,
 * point balance and value, free treat, date and approval status. Every value is a String with a
 * bare getter and setter, so nothing is parsed, checked or defaulted here, and unset fields read
 * as null.
 */
package com.welnovio.yogurtys.objects;

public class TransactionDataObject {

    /**
     * General status is kept apart from tran_approve_status below; the two fields are set
     * independently.
     */
    String status;
    String user_id;
    /**
     * The card number stays a string, so leading zeros survive.
     */
    String card_number;
    String store_id ;
    String transaction_type;
    /**
     * Settle amount, point balance, point value and actual amount are text, so any sum or
     * comparison must first parse them and handle values that do not parse.
     */
    String settle_amount;
    String point_balance;
    String point_value;
    String actual_amount;
    String free_treat;
    /**
     * The date is kept as text; no format is imposed or checked here.
     */
    String tran_date;
    String tran_approve_status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getSettle_amount() {
        return settle_amount;
    }

    public void setSettle_amount(String settle_amount) {
        this.settle_amount = settle_amount;
    }

    public String getPoint_balance() {
        return point_balance;
    }

    public void setPoint_balance(String point_balance) {
        this.point_balance = point_balance;
    }

    public String getPoint_value() {
        return point_value;
    }

    public void setPoint_value(String point_value) {
        this.point_value = point_value;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public String getFree_treat() {
        return free_treat;
    }

    public void setFree_treat(String free_treat) {
        this.free_treat = free_treat;
    }

    public String getTran_date() {
        return tran_date;
    }

    public void setTran_date(String tran_date) {
        this.tran_date = tran_date;
    }

    public String getTran_approve_status() {
        return tran_approve_status;
    }

    public void setTran_approve_status(String tran_approve_status) {
        this.tran_approve_status = tran_approve_status;
    }
}
