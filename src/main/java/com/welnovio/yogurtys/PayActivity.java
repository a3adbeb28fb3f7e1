/*
 * Shows the user's payment QR code as an image. Every onResume requests the code from the server.
 * The callback dismisses the progress dialog, parses the JSON with Gson and decodes the Base64
 * image from the data's user_qrpayment field into the ImageView. Server-side failures show the
 * response's msg_title and msg, while parse or decode exceptions show a generic error.
 */
package com.welnovio.yogurtys;

import android.app.ProgressDialog;
import android.content.Context;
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

public class PayActivity extends AppCompatActivity {

    private LinearLayout LinearHeaderMain;

    private TextView closeTextView, toolbar_title;

    private ImageView backImageView, barcodeImageView;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        initialization();
        clickMethods();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so returning to the screen fetches the code
        // again.
        getQrCode();


        try {
            App.getInstance().trackScreenView(this.getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        closeTextView = (TextView) findViewById(R.id.closeTextViewPay);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Pay");
        backImageView = (ImageView) findViewById(R.id.backImageView);
        barcodeImageView = (ImageView) findViewById(R.id.barcodeImageViewPay);
        LinearHeaderMain = (LinearLayout) findViewById(R.id.LinearHeaderMain);
        // The back arrow is hidden, which leaves the close text as the visible way out; both
        // handlers call finish.
        LinearHeaderMain.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        backImageView.setVisibility(View.INVISIBLE);
    }


    private void clickMethods() {
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which reaches the catch
     * in parseQRResponse and shows the generic error.
     */
    private void showBarcode(String qr_string) {

        Base64.decode(qr_string, Base64.DEFAULT);

        barcodeImageView.setImageBitmap(decodeBase64(qr_string));

    }

    /**
     * Returns null when the bytes are not a supported image format, and setImageBitmap(null) then
     * leaves the view empty.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /*To Get Qr Code*/
    private void getQrCode() {
        // A resume while an earlier request is still loading closes that dialog before opening a
        // new one, so only one dialog is on screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(getContext());

        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        // and the callback to define the code to handle the response
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // A null json means the request failed; the dialog is dismissed in both branches
                // before parsing or alerting.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    parseQRResponse(json);

                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };

        // send a request
        Services.getQRCode(getContext(), respoce);
    }

    private void parseQRResponse(JSONObject json) {
        try {
            // The raw result field is tested before deserializing, so error responses are shown
            // directly; a missing key throws into the catch.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainQrObject>() {
                }.getType();
                MainQrObject mainQrObject = new Gson().fromJson(json.toString(), type);

                // A success response without a data object throws a NullPointerException on the
                // next line, which the catch below turns into the generic error.
                if (mainQrObject.getResult().equalsIgnoreCase("success")) {
                    showBarcode(mainQrObject.getData().getUser_qrpayment());
                }


            } else
                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
        } catch (Exception e) {
            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }

    /*To get Context */
    private Context getContext() {
        // Lets the anonymous callback reach this activity as a Context.
        return PayActivity.this;
    }
}
