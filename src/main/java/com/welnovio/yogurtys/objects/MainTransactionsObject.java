/*
 * Pairs a result string with a TransactionListObject payload; both are null when never filled.
 */
package com.welnovio.yogurtys.objects;

public class MainTransactionsObject {
    String result;
    TransactionListObject data;

    public String getResult() {
        return result;
    }

    public TransactionListObject getData() {
        return data;
    }
}
