/*
 * Logs the user in with email and password. The form is validated, connectivity is checked, and
 * Services.doLogin is called while a progress dialog is shown. The JSON answer arrives in a
 * callback that hands it to parseLoginResponse. On success, points, free meal, user id and login
 * state go through AppUtils and profile fields go into a private preferences file. The user is
 * then registered with the notification framework, PayAndRewardsActivity is opened and this screen
 * finishes. A non-success result shows the server's own title and message.
 */
package com.welnovio.yogurtys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.objects.MainUserObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltara.source.Interface.NotificationList;
import com.teltara.source.Interface.SetRegisterUser;
import com.teltara.source.activity.TeltaRaPrivateFreamwork;
import com.teltara.source.model.NotificationDetailsObject;
import com.teltara.source.model.UserInfo;
import com.teltara.source.service.DialogService;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private TextView forgotTextView, loginTextView, toolbar_title;
    private EditText emailEditText, passwordEditText;
    private ImageView backImageViewLogin;
    private TextInputLayout input_layout_email, input_layout_passwd;
    private ProgressDialog progressDialog;
    /**
     * This is the private preferences file that receives the profile fields after a successful
     * login.
     */
    private SharedPreferences userDetailSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialization();
        clickMethods();
    }

    /**
     * Method to initialize the UI Component
     */
    private void initialization() {
        forgotTextView = (TextView) findViewById(R.id.forgotTextView);
        loginTextView = (TextView) findViewById(R.id.loginTextView);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.login));
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        backImageViewLogin = (ImageView) findViewById(R.id.backImageView);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_passwd = (TextInputLayout) findViewById(R.id.input_layout_passwd);
        userDetailSharedPreferences = getContext().getSharedPreferences("user_shared_prefrence_detail_yogurty", Context.MODE_PRIVATE);
    }

    /**
     * Method to handle the onclick events
     */
    private void clickMethods() {
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so field errors show even when
                // offline. Both values are trimmed before they are sent.
                if (Validate()) {
                    if (AppUtils.isInternetConnected(getContext())) {
                        doLogin(emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
                    } else {
                        AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");
                    }

                }
            }
        });
        forgotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        backImageViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any edit to the email field clears its error, except when the text contains "error", in
        // which case an empty error string is set.
        input_layout_email.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("error")) {
                    input_layout_email.setError("");
                } else {
                    input_layout_email.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Method to validate the user input
     */
    private boolean Validate() {
        boolean valid = true;
        // Checks stop at the first failure, so with both fields empty only the email field shows
        // "Required !". The password is checked only once the email passes AppUtils.isValidEmail.
        if (emailEditText.getText().toString().isEmpty()) {
            input_layout_email.setError("Required !");
            valid = false;
        } else if (!AppUtils.isValidEmail(emailEditText.getText().toString().trim())) {
            input_layout_email.setError("Enter a valid email address");
            valid = false;
        } else if (passwordEditText.getText().toString().isEmpty()) {
            input_layout_passwd.setError("Required !");
            valid = false;
        } else {
            valid = true;
            // Turning error display off on both layouts clears messages left from an earlier
            // failed attempt.
            input_layout_email.setErrorEnabled(false);
            input_layout_passwd.setErrorEnabled(false);
        }
        return valid;
    }

    /**
     * Method to call the login call
     */
    private void doLogin(String email_id, String password) {
        // A new dialog is made for each attempt and kept in the field so the callback can dismiss
        // it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();


        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null json means no JSON body was delivered. The status is not inspected, so
                // every such case gets the same generic alert.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    // The dialog is dismissed before parsing, so any alert raised there appears
                    // without it underneath.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    parseLoginResponse(json);

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };
        // The request completes asynchronously, and its result reaches this screen only through
        // the callback above.
        Services.doLogin(getContext(), email_id, password, respoce);
    }

    /**
     * Method to get the JSON response from user login for parsing
     */
    private void parseLoginResponse(JSONObject json) {
        try {
            // Only a "result" equal to "success", in any case, leads to parsing. A missing key
            // throws into the catch below.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type mType = new TypeToken<MainUserObject>() {
                }.getType();
                // Gson maps the whole response onto MainUserObject. The result is checked again on
                // the parsed object, and if that check fails nothing more happens and no alert is
                // shown.
                MainUserObject mainUserObject = new Gson().fromJson(json.toString(), mType);
                if (mainUserObject.getResult().equalsIgnoreCase("success")) {
                    Debugger.logD("First Name : ", mainUserObject.getData().getFirstname());
                    AppUtils.isLogin(getContext(), true);
                    AppUtils.setEarnedPoints(getContext(), mainUserObject.getData().getEarned_points());
                    AppUtils.setFreeMeal(getContext(), mainUserObject.getData().getFree_meal());
                    AppUtils.setUserID(getContext(), mainUserObject.getData().getUser_id());
                    SharedPreferences.Editor editorUserDetail = userDetailSharedPreferences.edit();
                    editorUserDetail.putString("first_name", mainUserObject.getData().getFirstname());
                    editorUserDetail.putString("last_name", mainUserObject.getData().getLastname());
                    editorUserDetail.putString("email_id", mainUserObject.getData().getEmail());
                    editorUserDetail.putString("birthdate", mainUserObject.getData().getBirthdate());
                    // Stores the value from AppUtils.hashPassword applied to the password field's
                    // current text, not the text itself.
                    editorUserDetail.putString("password", AppUtils.hashPassword(passwordEditText.getText().toString()));
                    editorUserDetail.putString("alias_id", mainUserObject.getData().getClient_id_alias());
                    editorUserDetail.putString("balance_points", mainUserObject.getData().getBalance_amount());
                    // commit writes synchronously, so these values are saved before registration
                    // and navigation run.
                    editorUserDetail.commit();

                // Registration runs before PayAndRewardsActivity starts, and finish then removes
                // the login screen from the back stack.
                sdkRegister();
                    Intent intent = new Intent(this, PayAndRewardsActivity.class);
                    startActivity(intent);
                    finish();

                }

            } else {

                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());

            }


        } catch (Exception e) {
            // Any exception here, such as a missing key or null data, ends in the generic alert
            // with no navigation.
            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }

    /**
     * If the activity was started with a NOTIFICATIONMODEL extra, that notification and its
     * PUSH_ID (empty if absent) go to DialogService first. A UserInfo built from AppUtils values,
     * with phone fixed to "N/A", is then passed to the framework with two callbacks that only log.
     * Framework errors are printed and swallowed so navigation still follows. An error in the
     * extra handling, outside that try, reaches parseLoginResponse's catch instead.
     */
    private void sdkRegister() {
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null)
        {
            if (bundleData.containsKey("NOTIFICATIONMODEL")) {
                Intent dialogIntent = new Intent(this, DialogService.class);
                dialogIntent.putExtra("NOTIFICATIONMODEL",
                        (NotificationDetailsObject) bundleData.get("NOTIFICATIONMODEL"));
                dialogIntent.putExtra("PUSH_ID",
                        bundleData.getString("PUSH_ID", ""));
                startService(dialogIntent);
            }
        }
        UserInfo teltaraUserInfo = new UserInfo();

        teltaraUserInfo.setFirstName(AppUtils.getFirstName(getContext()));
        teltaraUserInfo.setLastName(AppUtils.getLastName(getContext()));
        teltaraUserInfo.setEmail(AppUtils.getEmail(getContext()));
        teltaraUserInfo.setPhone("N/A");
        teltaraUserInfo.setClient_id_alias(AppUtils.getALIAS_ID(getContext()));



        try {
            TeltaRaPrivateFreamwork.intilizeFramework(this, teltaraUserInfo, "YOUR_SENDER_ID", new SetRegisterUser() {
                @Override
                public void OnRegisterUser(String url, JSONObject object, AjaxStatus status) {
                    Debugger.logD("Registered", String.valueOf(object));

                }
            }, new NotificationList() {
                @Override
                public void GetNotification(JSONObject response, ArrayList<NotificationDetailsObject> arNotificationList) {
                    Debugger.logD("get notification", String.valueOf(response));

                }
            }, "YOUR_APP_SECRET", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * Method to track the page
         */

        try {
            // Sends "LoginActivity", the simple class name, as the screen name. A failure is only
            // printed.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Context getContext() {
        // This activity serves as the Context for dialogs, preferences and intents.
        return LoginActivity.this;
    }


}
