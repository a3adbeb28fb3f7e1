/*
 * Shows the logged-in user's profile fields and settings rows, routes taps to the profile editing,
 * help and terms screens, toggles push notifications on the server and logs the user out. onCreate
 * only sets the layout; onResume looks up the views, fills name, email, birthdate and the switch
 * from AppUtils storage and attaches the listeners, so values edited in UpdateProfileActivity show
 * on return. A switch tap records the wanted state in tmp_status, puts the switch back to the
 * stored state and sends tmp_status to the server; only a success reply changes storage and the
 * switch. Logout clears the stored password and the login flag and restarts at the sign-up splash.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.objects.MainUserObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltara.source.activity.TeltaRaPrivateFreamwork;
import com.teltara.source.model.UserInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SettingActivity extends Activity {
    private TextView birthdateTextView, emailTextView, nameTextView, howitworkTextView, txtNameArrow, txtEmailArrow, txtBirthdateArrow, txtPasswordArrow, txtPaymentArrow, txttermsArrow, txthowsArrow;
    private TextView tearmsTextView, logoutTextView, toolbar_title;
    private LinearLayout paymentInfoLayout, changepasswordLayout, birthdateLayout, nameLayout, emailLayout, termsLinear, howItLinear;
    private ProgressDialog progressDialog;
    private ImageView backImageView;
    private ToggleButton notificationSwitch;
    /**
     * Notification state to send, "1" for on and "0" for off; set on each switch tap before the
     * request goes out.
     */
    private String tmp_status = "1";
    /**
     * Preferences file user_shared_prefrence_detail_yogurty, used here only to blank the stored
     * password on logout.
     */
    private SharedPreferences userDetailSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once, so the fields reflect storage after returning from an
        // edit screen; each listener is replaced by a new one.
        initialization();
        clickMethods();
        try {
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        tearmsTextView = (TextView) findViewById(R.id.tearmsTextView);
        howitworkTextView = (TextView) findViewById(R.id.howitworkTextView);
        birthdateTextView = (TextView) findViewById(R.id.birthdateTextView);

        emailTextView = (TextView) findViewById(R.id.emailTextView);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        logoutTextView = (TextView) findViewById(R.id.logoutTextView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        txttermsArrow = (TextView) findViewById(R.id.txttermsArrow);
        txthowsArrow = (TextView) findViewById(R.id.txthowsArrow);
        txtNameArrow = (TextView) findViewById(R.id.txtNameArrow);
        txtEmailArrow = (TextView) findViewById(R.id.txtEmailArrow);
        txtBirthdateArrow = (TextView) findViewById(R.id.txtBirthdateArrow);
        txtPasswordArrow = (TextView) findViewById(R.id.txtPasswordArrow);
        txtPaymentArrow = (TextView) findViewById(R.id.txtPaymentArrow);
        notificationSwitch = (ToggleButton) findViewById(R.id.notificationSwitch);
        toolbar_title.setText(getResources().getString(R.string.setting));
        paymentInfoLayout = (LinearLayout) findViewById(R.id.paymentInfoLayout);
        nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        birthdateLayout = (LinearLayout) findViewById(R.id.birthdateLayout);
        changepasswordLayout = (LinearLayout) findViewById(R.id.changepasswordLayout);
        termsLinear = (LinearLayout) findViewById(R.id.termsLinear);
        howItLinear = (LinearLayout) findViewById(R.id.howItLinear);
        userDetailSharedPreferences = getContext().getSharedPreferences("user_shared_prefrence_detail_yogurty", Context.MODE_PRIVATE);
        nameTextView.setText(AppUtils.getFirstName(getContext()) + " " + AppUtils.getLastName(getContext()));
        emailTextView.setText(AppUtils.getEmail(getContext()));
        try {
            // Stored birthdates are read as yyyy-MM-dd hh:mm:ss and shown as full month name, day
            // and year: 1990-05-07 10:00:00 becomes May 07,1990 in an English locale. If parsing
            // throws, the stored string is shown unchanged.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date sDate = simpleDateFormat.parse(AppUtils.getBirthdate(getContext()));
            SimpleDateFormat toFormat = new SimpleDateFormat("MMMM dd,yyyy");
            birthdateTextView.setText(toFormat.format(sDate));
        } catch (Exception e) {
            birthdateTextView.setText(AppUtils.getBirthdate(getContext()));
            e.printStackTrace();
        }
        // The switch starts from the stored status, not from the server.
        notificationSwitch.setChecked(AppUtils.getNotificationStatus(getContext()));
    }

    private void clickMethods() {
        // The payment row only shows a coming-soon alert.
        paymentInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showComingSoon();
            }
        });
        termsLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TermsOfService.class));
            }
        });
        howItLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HowItWorks.class));

            }
        });
        // Each profile row opens UpdateProfileActivity with one boolean extra, is_name_edit,
        // is_birthdate_edit or is_password_edit, which selects the field to edit; the matching
        // arrow views below are wired to the same targets.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UpdateProfileActivity.class).putExtra("is_name_edit", true));
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        birthdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UpdateProfileActivity.class).putExtra("is_birthdate_edit", true));
            }
        });
        changepasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UpdateProfileActivity.class).putExtra("is_password_edit", true));
            }
        });
        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLogout();
            }
        });
        howitworkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), HowItWorks.class));
            }
        });
        tearmsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TermsOfService.class));
            }
        });
        txthowsArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HowItWorks.class));

            }
        });
        txttermsArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TermsOfService.class));

            }
        });
        txtNameArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdateProfileActivity.class).putExtra("is_name_edit", true));

            }
        });
        txtBirthdateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdateProfileActivity.class).putExtra("is_birthdate_edit", true));

            }
        });
        txtPaymentArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txtPasswordArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdateProfileActivity.class).putExtra("is_password_edit", true));
            }
        });
        txtEmailArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this listener runs the switch has already flipped, so isChecked is
                // the state the user asked for: a tap from on to off gives tmp_status "0".
                if (notificationSwitch.isChecked()) {
                    Debugger.logD("ON");
                    tmp_status = "1";
                } else {
                    tmp_status = "0";
                    Debugger.logD("OFF");

                }
                // the switch shows the stored state until the server takes the new one
                notificationSwitch.setChecked(AppUtils.getNotificationStatus(getContext()));
                // Sends tmp_status when online; offline, an alert shows and the switch stays at
                // the stored state.
                updateNotificationStatus();
            }
        });
    }

    private void confirmLogout() {
        final Dialog dialogConfirm = new Dialog(getContext());
        // The window feature is requested before setContentView, as Android requires.
        dialogConfirm.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogConfirm.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialogConfirm.setContentView(R.layout.custom_confirm_dialog);
        dialogConfirm.show();
        // The views are looked up after setContentView, from the dialog's own view tree.
        TextView noTextView = (TextView) dialogConfirm
                .findViewById(R.id.noTextView);
        TextView yesTextView = (TextView) dialogConfirm.findViewById(R.id.yesTextView);
        TextView msgTextView = (TextView) dialogConfirm.findViewById(R.id.txtDialogMessage);
        yesTextView.setText(Html.fromHtml("Yes"));
        noTextView.setText(Html.fromHtml("No"));
        msgTextView.setText(Html.fromHtml("Are you sure  you want to logout?"));
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
            }
        });
        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
                // Only the password key in this preferences file is blanked; the login flag is
                // turned off through AppUtils.
                SharedPreferences.Editor editor1 = userDetailSharedPreferences.edit();
                editor1.putString("password", "");
                editor1.commit();
                AppUtils.isLogin(getContext(), false);
                // Unregistering from GCM push and replacing the framework's user info with N/A
                // placeholders is best effort: any exception is printed and logout goes on.
                try {
                    TeltaRaPrivateFreamwork.UnRegisterGCM(SettingActivity.this);
                    UserInfo userRegisterInfo = new UserInfo();
                    userRegisterInfo.setFirstName("N/A");
                    userRegisterInfo.setLastName("N/A");
                    userRegisterInfo.setClient_id_alias("N/A");
                    userRegisterInfo.setPhone("N/A");
                    TeltaRaPrivateFreamwork.UpdateUserInfo(SettingActivity.this, userRegisterInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // CLEAR_TASK together with NEW_TASK starts the splash in an emptied task, so Back
                // cannot return to screens of the logged-out session; finish closes this one as
                // well.
                Intent intent = new Intent(getApplicationContext(), SplashWithSignUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showComingSoon() {
        // The alert is not cancelable, so only OK closes it.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                getContext());
        alertDialogBuilder.setTitle(getString(R.string.app_name_label));
        alertDialogBuilder.setMessage("Coming soon");
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void updateNotificationStatus() {
        // The request is made only when connected.
        if (AppUtils.isInternetConnected(getContext())) {
            updateNotification();
        } else {
            AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");

        }
    }

    private void updateNotification() {
        // The progress dialog is dismissed in both callback branches before anything else is
        // shown.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Updating...");
        progressDialog.show();
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json,
                                 AjaxStatus status) {
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    parseResponse(json);

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null json, as for a failed request, gets a generic error alert and leaves
                    // storage and the switch unchanged.
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");

                }
            }
        };
        // tmp_status holds the value chosen at the last tap, "1" or "0".
        Services.setNotification(getContext(), tmp_status, respoce);
    }

    private void parseResponse(JSONObject json) {
        try {
            // Failure replies show their msg_title and msg; a missing key or null field throws and
            // gives the generic error alert in the catch.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainUserObject>() {
                }.getType();
                MainUserObject mainUserObject = new Gson().fromJson(json.toString(), type);
                if (mainUserObject.getResult().equalsIgnoreCase("success")) {
                    Debugger.logD("First Name : ", mainUserObject.getData().getFirstname());
                    AppUtils.isLogin(getContext(), true);
                    AppUtils.setEarnedPoints(getContext(), mainUserObject.getData().getEarned_points());
                    AppUtils.setFreeMeal(getContext(), mainUserObject.getData().getFree_meal());
                    AppUtils.setUserID(getContext(), mainUserObject.getData().getUser_id());
                    // The server's notification_status maps "0" to off and any other value to on;
                    // the switch is then set from storage, so it moves only once the server
                    // confirms.
                    if (mainUserObject.getData().getNotification_status().equalsIgnoreCase("0")) {
                        AppUtils.setNotificationStatus(getContext(), false);
                    } else {
                        AppUtils.setNotificationStatus(getContext(), true);
                    }
                    notificationSwitch.setChecked(AppUtils.getNotificationStatus(getContext()));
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
