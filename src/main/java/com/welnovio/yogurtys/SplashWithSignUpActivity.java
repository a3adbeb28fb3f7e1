/*
 * Runs the start-up screen: it fetches default settings from the server, stores them in shared
 * preferences and decides where the user goes next. The network callback hands the JSON to
 * parseSettingsData. That method saves the company, menu, app name, terms and FAQ values, then
 * picks one of three paths: a forced update dialog if the server version is newer,
 * PayAndRewardsActivity if the user is logged in, or revealing the sign-up/login row.
 * serverVersion is written during parsing and read later by showUpdateDialog. A local broadcast
 * receiver, alive from onCreate to onDestroy, lets other screens close this one.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.objects.MainMenuObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SplashWithSignUpActivity extends Activity {
    /**
     * Intent action the local receiver listens for; a broadcast with this action finishes the
     * screen only when its "action" extra is "close".
     */
    public static String BROADCAST_ACTION = "com.yogen.CUSTOM_INTENT";
    private SharedPreferences userDetailSharedPreferences;
    private LinearLayout signUpLoginLinear, browseAppLinear;
    private TextView signupTextView, loginTextView, textViewBrowseApp;
    private ProgressDialog progressDialog;
    /**
     * Holds the server's Android app version; parseSettingsData sets it before showUpdateDialog
     * puts it into the message text.
     */
    private String serverVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_with_sign_up);
        // Runs before clickMethods because the listeners are attached to views that initialization
        // looks up.
        initialization();
        clickMethods();
        try {
            // Paired with the unregister call in onDestroy; registration failures are only logged.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        signupTextView = (TextView) findViewById(R.id.signupTextView);
        loginTextView = (TextView) findViewById(R.id.loginTextView);
        textViewBrowseApp = (TextView) findViewById(R.id.textViewBrowseApp);
        signUpLoginLinear = (LinearLayout) findViewById(R.id.signUpLoginLinear);
        browseAppLinear = (LinearLayout) findViewById(R.id.browseAppLinear);
        // Parsed settings are written to this private preferences file, so readers must use the
        // same name.
        userDetailSharedPreferences = getContext().getSharedPreferences("user_shared_prefrence_detail_yogurty", Context.MODE_PRIVATE);

        // Offline, no request is made; the sign-up/login row is made visible only from
        // parseSettingsData, so here it keeps whatever visibility the layout gives it.
        if (AppUtils.isInternetConnected(getContext())) {
            getDefaultSetting();

        } else {
            AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");
        }
    }

    private void clickMethods() {
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies every extra this screen was launched with onto the login intent, so
                // launch data carries through.
                startActivity(new Intent(getContext(), LoginActivity.class).putExtras(getIntent()));
            }
        });
        signupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SignUpActivity.class).putExtras(getIntent()));
            }
        });

        textViewBrowseApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browsing skips login; finishing removes the splash from the back stack so Back
                // does not return here.
                startActivity(new Intent(getContext(), PayAndRewardsActivity.class));
                finish();
            }
        });
    }


    //get default setting
    private void getDefaultSetting() {
        // Stays visible until the callback runs; both branches dismiss it before showing anything
        // else.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null JSON object is treated as a failed request and gets a generic error
                // instead of parsing.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    parseSettingsData(json);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };
        Services.getDefaultSetting(getContext(), respoce);
    }


    //parse setting data
    private void parseSettingsData(JSONObject json) {
        try {
            // Only a "result" of "success", in any letter case, is parsed; otherwise the server's
            // own msg_title and msg are shown. A missing key throws and is only logged by the
            // outer catch.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainMenuObject>() {
                }.getType();

                try {
                    // Gson maps the whole response onto MainMenuObject; a missing data or links
                    // object makes the getters below throw, and that lands in the inner catch with
                    // a generic error.
                    MainMenuObject mainMenuObject = new Gson().fromJson(json.toString(), type);

                    SharedPreferences.Editor editor1 = userDetailSharedPreferences.edit();
                    editor1.putString("company_id", mainMenuObject.getData().getCompany_id());
                    editor1.putString("menu_id", mainMenuObject.getData().getMenu_id());
                    editor1.putString("app_name", mainMenuObject.getData().getApp_name());
                    editor1.putString("terms", mainMenuObject.getData().getLinks().getTerms());
                    editor1.putString("faq", mainMenuObject.getData().getLinks().getFaq());
                    // commit writes synchronously, so the values are stored before any screen
                    // started below can read them.
                    editor1.commit();
                    serverVersion = mainMenuObject.getData().getAndroid_app_version();
                    // Only a compare result of exactly 1 opens the update dialog; any other result
                    // falls through to the login check.
                    if (AppUtils.versionCompare(mainMenuObject.getData().getAndroid_app_version(), AppUtils.getVersionName(getContext())) == 1) {
                        showUpdateDialog();
                    } else if (AppUtils.getIsLogin(getContext())) {
                        // Unlike the browse button, this path does not finish the splash, so it
                        // stays on the back stack.
                        startActivity(new Intent(getContext(), PayAndRewardsActivity.class));
                    } else {
                        signUpLoginLinear.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                    e.printStackTrace();
                }


            } else {
                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //show update dialog if new version avalible
    private void showUpdateDialog() {
        // The dialog cannot be cancelled by Back or by touching outside, so Update Now is its only
        // way out.
        final Dialog introDialog = new Dialog(getContext());
        introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        introDialog.setContentView(R.layout.dialog_custom_message_view);
        introDialog.setCanceledOnTouchOutside(false);
        introDialog.setCancelable(false);
        Window window = introDialog.getWindow();
        // The NEW_VERSION token is swapped only after Html.fromHtml, so the server's version
        // string is never parsed as HTML.
        String s = "A new version of " + getString(R.string.app_name) + " is available. Please update to version NEW_VERSION now.";
        String text = Html.fromHtml(s).toString();
        TextView dialogTitle = (TextView) window.findViewById(R.id.dialogTitle);
        TextView dialogMessage = (TextView) window.findViewById(R.id.dialogMessage);
        dialogTitle.setText("Update Available");
        dialogMessage.setText(text.replace("NEW_VERSION", serverVersion));
        TextView acceptButton = (TextView) window.findViewById(R.id.acceptButton);
        // The accept button is hidden and the decline button is reused as the single Update Now
        // action.
        acceptButton.setVisibility(View.GONE);
        TextView declineButton = (TextView) window.findViewById(R.id.declineButton);
        declineButton.setText("Update Now");
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introDialog.dismiss();
                final String appPackageName = getPackageName();
                try {
                    // The market: scheme opens the store app; if nothing handles it,
                    // ActivityNotFoundException falls back to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        introDialog.show();
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String str_action = intent.getStringExtra("action");
            // Any other action value leaves the screen open.
            if (str_action.equals("close")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so it does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reports the simple class name: "com.welnovio.yogurtys.SplashWithSignUpActivity"
            // becomes "SplashWithSignUpActivity" after the last dot. Tracking errors are only
            // logged.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the activity itself, so anonymous listeners and callbacks can use it where a Context
     * is needed.
     */
    private Context getContext() {
        return this;
    }
}
