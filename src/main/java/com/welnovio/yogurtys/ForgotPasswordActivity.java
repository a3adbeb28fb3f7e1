/*
 * Lets the user ask for a password reset by email. A tap on the reset text runs valiDate, then
 * checks connectivity, then calls submitRequest. That method shows a progress dialog, sends the
 * request through Services and handles the JSON reply in an AjaxCallback. Each outcome ends in an
 * alert dialog: the server's own title and message on success or refusal, or a generic error when
 * there is no reply or it cannot be parsed.
 */
package com.welnovio.yogurtys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.services.Services;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText emailEditText;
    private ProgressDialog progressDialog;
    private TextView toolbar_title, resetpasswordTextView;
    private ImageView backImageView;
    private TextInputLayout input_layout_forgot_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initialization();
        clickMethods();
    }

    private void initialization() {
        resetpasswordTextView = (TextView) findViewById(R.id.resetpasswordTextView);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.forgotpassword));
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        input_layout_forgot_email = (TextInputLayout) findViewById(R.id.input_layout_forgot_email);
        backImageView = (ImageView) findViewById(R.id.backImageView);
    }

    private void clickMethods() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resetpasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the connectivity check, so field errors show even when
                // offline; the "Sorry" alert appears only for valid input.
                if (valiDate()) {
                    if (AppUtils.isInternetConnected(getContext()))
                        submitRequest(emailEditText.getText().toString().trim());
                    else
                        AppUtils
                                .showAlertDialog(getContext(), "Sorry", "Not connected to internet");

                }
            }
        });
    }

    /**
     * The empty check uses the untrimmed text, so input of only spaces passes it and is then
     * judged by isValidEmail on the trimmed string.
     */
    private boolean valiDate() {
        boolean isValid = false;
        if (emailEditText.getText().toString().isEmpty()) {
            input_layout_forgot_email.setError("Required !");
        } else if (!AppUtils.isValidEmail(emailEditText.getText().toString().trim())) {
            input_layout_forgot_email.setError("Enter a valid email address");
        } else {
            // Turning the error off removes any message left over from an earlier failed attempt.
            input_layout_forgot_email.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    private void submitRequest(String email_id) {
        // A new dialog is created for each request and stored in the field, so the callback
        // dismisses the most recent one.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json means no parseable JSON reply arrived, and that case goes to the
                // generic error branch.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    // The dialog is dismissed before parsing, so it is also gone when parsing
                    // fails and the catch block shows its alert.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        // On "success", compared case-insensitively, the alert title and message
                        // come from data.status and data.msg; otherwise they come from the
                        // top-level msg_title and msg. A missing key throws JSONException and
                        // shows the generic error.
                        if (json.get("result").toString().equalsIgnoreCase("success")) {
                            // The field is cleared only on success, so after a refusal the user
                            // can correct the address.
                            emailEditText.setText("");
                            JSONObject jsonObject = json.getJSONObject("data");
                            AppUtils.showAlertDialog(getContext(), jsonObject.get("status").toString(), jsonObject.get("msg").toString());
                        } else {
                            AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
                        }
                    } catch (JSONException e) {
                        AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                        e.printStackTrace();
                    }
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };
        // The request starts only after the callback is built; the callback runs later, when the
        // response arrives.
        Services.requestForgotPassword(getContext(), email_id, respoce);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The screen view is reported under the simple class name, "ForgotPasswordActivity".
            App.getInstance().trackScreenView(this.getClass().getName().substring(this.getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Anonymous listeners call this to get the activity as their Context.
     */
    private Context getContext() {
        return this;
    }
}
