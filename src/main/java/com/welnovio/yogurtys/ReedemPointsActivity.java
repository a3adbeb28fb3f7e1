/*
 * Shows the user's code image for earning or redeeming points. On every resume, if online, it
 * shows a progress dialog and calls Services.getQRCode. The callback dismisses the dialog and
 * passes the JSON to parseQRResponse. That method maps the JSON with Gson and decodes the Base64
 * string from getUser_qrpoints into a bitmap for barcodeImageView. Being offline, getting no
 * response, or a server error each show an alert; close and back both finish the activity.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.objects.MainQrObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ReedemPointsActivity extends AppCompatActivity {

    /**
     * A new dialog is created on each getQrCode call. The callback dismisses it only while it is
     * showing.
     */
    private ProgressDialog progressDialog;
    private ImageView barcodeImageView;

    private SharedPreferences userDetailSharedPreferences;
    private LinearLayout LinearHeaderMain;
    private TextView toolbar_title;
    private ImageView backImageView;
    private TextView closeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reedem_points);

        initialization();
        clickMethods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code is fetched again on every resume, including when returning from another screen.
        if (AppUtils.isInternetConnected(getContext())) {
            getQrCode();
        } else {
            AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");
        }

        try {
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Initialization
    private void initialization() {
        closeTextView = (TextView) findViewById(R.id.closeTextView);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.earn_or_redeem));
        backImageView = (ImageView) findViewById(R.id.backImageView);
        barcodeImageView = (ImageView) findViewById(R.id.barcodeImageView);
        LinearHeaderMain = (LinearLayout) findViewById(R.id.LinearHeaderMain);
        LinearHeaderMain.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // The back arrow is hidden, so the close text is the visible on-screen exit, though the
        // arrow still has a finish listener.
        backImageView.setVisibility(View.INVISIBLE);
        userDetailSharedPreferences = getContext().getSharedPreferences("user_shared_prefrence_detail_yogurty",
                Activity.MODE_PRIVATE);
    }

    private void clickMethods() {
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void showBarcode(String qr_string) {
        byte[] decodedString = Base64.decode(qr_string, Base64.DEFAULT);
        barcodeImageView.setImageBitmap(decodeBase64(qr_string));
    }

    /**
     * Decodes with Base64.DEFAULT flags into raw bytes, then into a Bitmap. BitmapFactory returns
     * null for bytes that are not a supported image, which leaves the ImageView empty. Malformed
     * Base64 throws IllegalArgumentException, which parseQRResponse's catch turns into the error
     * alert.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    private void getQrCode() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null JSON means the request produced no usable response. On both paths the
                // dialog is dismissed before parsing or alerting.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    parseQRResponse(json);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };
        Services.getQRCode(getContext(), respoce);
    }

    private void parseQRResponse(JSONObject json) {
        try {
            // A non-success result shows the server's msg_title and msg. A missing key throws, and
            // the catch shows the generic error alert instead.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainQrObject>() {
                }.getType();
                MainQrObject mainQrObject = new Gson().fromJson(json.toString(), type);
                if (mainQrObject.getResult().equalsIgnoreCase("success")) {

                    showBarcode(mainQrObject.getData().getUser_qrpoints());
                }
            } else {
                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
            }
        } catch (Exception e) {
            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }

    private Context getContext() {
        return this;
    }
}
