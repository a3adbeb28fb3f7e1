/*
 * Shows the user's transaction list: on each resume it checks connectivity, shows a progress
 * dialog and requests transactions through Services, then on a JSON reply maps it with Gson into a
 * list that is bound to the ListView through a new TransactionsAdapter. A missing reply or a
 * parsing exception ends in an error alert, while a reply whose result is not success is only
 * logged. The dialog and list fields are replaced on each load.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.adapter.TransactionsAdapter;
import com.welnovio.yogurtys.objects.MainTransactionsObject;
import com.welnovio.yogurtys.objects.TransactionDataObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class TransactionsActivity extends Activity {

    private ProgressDialog progressDialog;
    /**
     * Null until the first successful parse, then replaced by each later response; setAdapter
     * builds the adapter from whatever list this holds.
     */
    private ArrayList<TransactionDataObject> transactionList;
    private TransactionsAdapter transactionsAdapter;
    private ListView listTransactions;
    private TextView txtAccountBalance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        // Views must be found before any load, because setAdapter uses listTransactions; onResume
        // runs after onCreate, so this happens before the first request.
        initilize();
        OnclickMethods();
    }

    private void initilize() {
        txtAccountBalance = (TextView) findViewById(R.id.txtAccountBalance);
        listTransactions = (ListView) findViewById(R.id.listTransactions);
    }

    private void OnclickMethods() {

    }

    private void setAdapter() {
        transactionsAdapter = new TransactionsAdapter(getContext(), transactionList);
        listTransactions.setAdapter(transactionsAdapter);
    }

    private void getTransactions() {
        // A new dialog is made on each call, and the callback dismisses whichever dialog the field
        // holds when it runs.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json means no JSON body came back; the dialog is dismissed in both
                // branches before parsing or alerting.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    parseTransactionResponse(json);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };

        Services.getTransactions(getContext(), respoce);
    }

    //parse transacton data and set adapter
    private void parseTransactionResponse(JSONObject json) {
        try {
            // The raw "result" key is checked before any Gson mapping, so a non-success reply is
            // only logged from its msg_title and msg keys.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainTransactionsObject>() {
                }.getType();
                MainTransactionsObject mainTransactionsObject = new Gson().fromJson(json.toString(), type);
                if (mainTransactionsObject.getResult().equalsIgnoreCase("success")) {
                    transactionList = mainTransactionsObject.getData().getTransactions();
                    // A success reply with no transactions gets an empty list, so the adapter is
                    // still given a non-null list and the view shows no rows.
                    if (transactionList == null) {
                        transactionList = new ArrayList<>();
                    }
                    setAdapter();
                }

            } else {
                Debugger.logE(json.get("msg_title").toString(), json.get("msg").toString());
            }

        } catch (Exception e) {
            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, so returning to this screen reloads the list.
        if (AppUtils.isInternetConnected(getContext())) {
            //get transaction call
            getTransactions();
        } else {
            AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");
        }

        try {
            // The screen name is the text after the last dot of the class name, for example
            // "TransactionsActivity" from com.welnovio.yogurtys.TransactionsActivity; a tracking
            // exception is printed and ignored.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity itself, so code inside the anonymous callback, where this means the
     * callback, can still reach the activity as a Context.
     */
    private Context getContext() {
        return this;
    }
}
