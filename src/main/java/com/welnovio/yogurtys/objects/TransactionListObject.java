/*
 * Holds the list of transactions; getTransactions returns null, not an empty list, when none was
 * filled.
 */
package com.welnovio.yogurtys.objects;

import java.util.ArrayList;

public class TransactionListObject {
    ArrayList<TransactionDataObject> transactions;

    public ArrayList<TransactionDataObject> getTransactions() {
        return transactions;
    }
}
