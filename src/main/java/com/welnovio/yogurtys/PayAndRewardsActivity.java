/*
 * Shows the user's rewards points, pay balance and free treats, and links to the related screens.
 * On create it binds the views and sets which panel shows from the toggle's state. It then fills
 * the three labels from values cached in AppUtils and tells the splash screen to close. While the
 * screen is resumed, a Timer ticks every second to refresh the two timestamp labels. Every tenth
 * tick it fetches the user from the server; parseUserResponse stores the fields in AppUtils and
 * the "user_shared_prefrence_detail_yogurty" preferences, then redraws the labels. onPause cancels
 * the timer.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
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

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayAndRewardsActivity extends Activity {
    private ImageView imgViewLocation;
    private ImageView imgViewBadge;
    private ImageView imgViewU;
    private ImageView pointsImageView;
    private ImageView PayImageView;
    private ImageView barcodeImageView;
    public static boolean LOAD_DATA;
    private ImageView howItworkImageView;
    private ToggleButton togglePoints;
    private TextView textViewPoints;
    private TextView textViewPay;
    private TextView txtReload;
    private TextView txtGaveGift;
    private TextView txtPointTime;
    private TextView txtPayTime;
    private TextView txtPointsasOf;
    private TextView txtBalanceasof;
    private TextView txtProfile;
    private TextView txtfreeTreats;
    /**
     * Created by estimatedTime on each resume and cancelled in onPause. Its task runs on the
     * Timer's own background thread, so every view update is posted back with runOnUiThread.
     */
    private Timer timer;
    /**
     * Counts ticks since the last fetch. The first tick fires at 0 ms and makes it 1, so the tenth
     * tick, about 9 seconds after resume, triggers getUserDetails and resets it to 0. It is not
     * reset on pause, so counting carries over between resumes.
     */
    private int timerCount = 0;
    /**
     * Private preferences file that parseUserResponse fills with name, email, birthdate, alias and
     * balance fields.
     */
    private SharedPreferences userDetailSharedPreferences;
    private LinearLayout rewardLinear;
    private LinearLayout payLinear;
    private FrameLayout pointsFrameLayout;
    private FrameLayout payFrameLayout;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; asking for a window feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar
        setContentView(R.layout.activity_pay_and_rewards);
        // Must run before onClickMethods, because the listeners are attached to the view fields
        // assigned here.
        initiLize();
        onClickMethods();

        // The screen is now up, so the splash activity is asked to close through a local
        // broadcast.
        closesplash(getContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous timer was already cancelled in onPause. Only the reference is dropped here,
        // and estimatedTime assigns a new one.
        if (timer != null) {
            Debugger.logI("Timer tick", "--");
            timer = null;
        }
        estimatedTime();
        try {
            // The screen name is the class's simple name. For
            // "com.welnovio.yogurtys.PayAndRewardsActivity", the text after the last '.' is
            // "PayAndRewardsActivity". Any tracking exception is only printed, so it cannot stop
            // the resume.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the per-second refresh and the periodic server fetch while the screen is not in
        // the foreground.
        cancelTimer();
    }

    private void onClickMethods() {
        imgViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),FindMapActivity.class));
            }
        });
        imgViewBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),URewardsActivity.class));
            }
        });
        imgViewU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),URewardsActivity.class));
            }
        });
        howItworkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),HowItWorks.class));
            }
        });
        pointsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ReedemPointsActivity.class));
            }
        });
        PayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PayActivity.class));
            }
        });
        // Checked shows the pay frame and list and hides the rewards ones; unchecked does the
        // reverse. Both branches set all four visibilities and both label colors, so the result
        // never depends on the previous state.
        togglePoints.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                boolean on = ((ToggleButton) compoundButton).isChecked();
                if (on) {
                    payFrameLayout.setVisibility(View.VISIBLE);
                    payLinear.setVisibility(View.VISIBLE);
                    rewardLinear.setVisibility(View.GONE);
                    pointsFrameLayout.setVisibility(View.GONE);
                    textViewPay.setTextColor(getResources().getColor(R.color.main_color));
                    textViewPoints.setTextColor(getResources().getColor(R.color.text_grey));
                } else {
                    payFrameLayout.setVisibility(View.GONE);
                    payLinear.setVisibility(View.GONE);
                    rewardLinear.setVisibility(View.VISIBLE);
                    pointsFrameLayout.setVisibility(View.VISIBLE);
                    textViewPay.setTextColor(getResources().getColor(R.color.text_grey));
                    textViewPoints.setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
        });
        // Gift and reload actions only show a placeholder dialog.
        txtGaveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComingSoon();
            }
        });
        txtReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComingSoon();
            }
        });
    }

    private void initiLize() {
        imgViewLocation = (ImageView) findViewById(R.id.imgViewLocation);
        imgViewBadge = (ImageView) findViewById(R.id.imgViewBadge);
        imgViewU = (ImageView) findViewById(R.id.imgViewU);
        pointsImageView = (ImageView) findViewById(R.id.pointsImageView);
        PayImageView = (ImageView) findViewById(R.id.PayImageView);
        howItworkImageView = (ImageView) findViewById(R.id.howItworkImageView);

        togglePoints = (ToggleButton) findViewById(R.id.togglePoints);

        pointsFrameLayout = (FrameLayout) findViewById(R.id.pointsFrameLayout);
        payFrameLayout = (FrameLayout) findViewById(R.id.payFrameLayout);
        rewardLinear = (LinearLayout) findViewById(R.id.rewardLinear);
        payLinear = (LinearLayout) findViewById(R.id.payLinear);
        textViewPoints = (TextView) findViewById(R.id.textViewPoints);
        textViewPay = (TextView) findViewById(R.id.textViewPay);
        txtReload = (TextView) findViewById(R.id.txtReload);
        txtGaveGift = (TextView) findViewById(R.id.txtGaveGift);
        txtPointTime = (TextView) findViewById(R.id.txtPointTime);
        txtPayTime = (TextView) findViewById(R.id.txtPayTime);
        txtPointsasOf = (TextView) findViewById(R.id.txtPointsasOf);
        txtfreeTreats = (TextView) findViewById(R.id.txtfreeTreats);
        txtBalanceasof = (TextView) findViewById(R.id.txtBalanceasof);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        userDetailSharedPreferences = getContext().getSharedPreferences(
                "user_shared_prefrence_detail_yogurty", Activity.MODE_PRIVATE);
        // Fills the timestamp labels at once, so they are not blank before the timer's first tick.
        showTime();
        // The change listener fires only when the toggle changes, so the starting panel is set
        // here from the toggle's state in the layout.
        if (togglePoints.isChecked()) {
            payFrameLayout.setVisibility(View.VISIBLE);
            payLinear.setVisibility(View.VISIBLE);
            rewardLinear.setVisibility(View.GONE);
            pointsFrameLayout.setVisibility(View.GONE);
            textViewPay.setTextColor(getResources().getColor(R.color.colorAccent));
            textViewPoints.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            payFrameLayout.setVisibility(View.GONE);
            payLinear.setVisibility(View.GONE);
            rewardLinear.setVisibility(View.VISIBLE);
            pointsFrameLayout.setVisibility(View.VISIBLE);
            textViewPay.setTextColor(getResources().getColor(R.color.text_grey));
            textViewPoints.setTextColor(getResources().getColor(R.color.pink_color));
        }
        // Points of null or "0.00" show "0"; any other string, such as "12.50", shows unchanged.
        // Balance gets a "$" prefix: null or "0.00" shows "$0.00", and "5.25" shows "$5.25". The
        // checks are plain string matches, so "0.0" would show as "$0.0".
        if (AppUtils.getEarnedPoints(getContext()) != null) {
            if (AppUtils.getEarnedPoints(getContext()).equalsIgnoreCase("0.00")) {
                txtPointsasOf.setText("0");
            } else {
                txtPointsasOf.setText(AppUtils.getEarnedPoints(getContext()));
            }
        } else {
            txtPointsasOf.setText("0");
        }
        if (AppUtils.getBalanceAmount(getContext()) != null) {
            if (AppUtils.getBalanceAmount(getContext()).equalsIgnoreCase("0.00")) {
                txtBalanceasof.setText("$0.00");
            } else {
                txtBalanceasof.setText("$"+AppUtils.getBalanceAmount(getContext()));
            }
        } else {
            txtBalanceasof.setText("$0.00");
        }
        // A free meal count of null or "0" shows the no-treats text; "3" shows "You have 3 Free
        // Treats."
        if (AppUtils.getFreeMeal(getContext()) != null) {
            if (AppUtils.getFreeMeal(getContext()).equalsIgnoreCase("0")) {
                txtfreeTreats.setText("You have no Free Treats yet.");
            } else {
                txtfreeTreats.setText("You have "+AppUtils.getFreeMeal(getContext())+" Free Treats.");
            }
        } else {
            txtfreeTreats.setText("You have no Free Treats yet.");
        }
    }
    /**
     * Sends an Intent with the splash activity's action and the extra "action"="close". Only
     * receivers registered with LocalBroadcastManager in this process receive it.
     */
    public void closesplash(Context context) {
        Intent intent = new Intent(SplashWithSignUpActivity.BROADCAST_ACTION);
        intent.putExtra("action", "close");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * setCancelable(false) means back and outside touches do not close the dialog; only the OK
     * button dismisses it.
     */
    private void showComingSoon() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getContext());

        // set title
        alertDialogBuilder.setTitle(getString(R.string.app_name_label));
        // set dialog message
        alertDialogBuilder
                .setMessage("Coming soon")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
    /**
     * Schedules a repeating task with 0 ms delay and a 1000 ms period, so the first tick runs at
     * once. Each tick posts showTime to the main thread, counts the tick, then posts the
     * every-tenth-tick check.
     */
    private void estimatedTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Estimated time
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTime();
                    }
                });

                // The increment happens on the timer thread, while the comparison and reset below
                // run later on the UI thread.
                timerCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the count reaches 10, it goes back to 0 before the fetch is posted,
                        // so the next fetch comes ten ticks later.
                        if (timerCount >= 10) {
                            timerCount = 0;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Call update details
                                    Debugger.logI("time", "called");
                                    getUserDetails();
                                }
                            });
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /***
     * Method to cancel the timer
     */
    private void cancelTimer() {
        try {
            // timer is null only if estimatedTime never ran. cancel stops future ticks, but a tick
            // already running may still post its UI updates.
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Skipped quietly when offline, and the next try comes ten ticks later. A null JSON response
     * is ignored, so the labels keep their last values.
     */
    private void getUserDetails() {
        if (AppUtils.isInternetConnected(getContext())) {
            AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        Debugger.logD("Data-->", json.toString());
                        parseUserResponse(json);
                    }
                }
            };
            Services.getUserByID(getContext(), respoce);
        }
    }

    /**
     * The raw "result" is checked before Gson parsing, and Gson's result is checked again. Any
     * other result logs msg_title and msg. A missing key or a parse failure throws, lands in the
     * catch, and leaves the UI as it was.
     */
    private void parseUserResponse(JSONObject json) {
        try {
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainUserObject>() {
                }.getType();
                MainUserObject mainUserObject = new Gson().fromJson(json.toString(), type);
                if (mainUserObject.getResult().equalsIgnoreCase("success")) {
                    Debugger.logD("First Name : ", mainUserObject.getData().getFirstname());
                    // Marks the user as logged in and caches points, free meals and user id
                    // through AppUtils before the profile fields go to preferences.
                    AppUtils.isLogin(getContext(), true);
                    AppUtils.setEarnedPoints(getContext(), mainUserObject.getData().getEarned_points());
                    AppUtils.setFreeMeal(getContext(),mainUserObject.getData().getFree_meal());
                    AppUtils.setUserID(getContext(), mainUserObject.getData().getUser_id());
                    SharedPreferences.Editor editor = userDetailSharedPreferences.edit();
                    editor.putString("first_name", mainUserObject.getData().getFirstname());
                    editor.putString("last_name", mainUserObject.getData().getLastname());
                    editor.putString("email_id", mainUserObject.getData().getEmail());
                    editor.putString("birthdate", mainUserObject.getData().getBirthdate());
                    editor.putString("alias_id", mainUserObject.getData().getClient_id_alias());
                    editor.putString("balance_points", mainUserObject.getData().getBalance_amount());
                    // commit writes synchronously and returns only once the preferences are saved.
                    editor.commit();
                    // Redraws the labels with the same rules as initiLize, reading back through
                    // AppUtils so the screen shows what was just stored.
                    if (AppUtils.getEarnedPoints(getContext()) != null) {
                        if (AppUtils.getEarnedPoints(getContext()).equalsIgnoreCase("0.00")) {
                            txtPointsasOf.setText("0");
                        } else {
                            txtPointsasOf.setText(AppUtils.getEarnedPoints(getContext()));
                        }
                    } else {
                        txtPointsasOf.setText("0");
                    }
                    if (AppUtils.getBalanceAmount(getContext()) != null) {
                        if (AppUtils.getBalanceAmount(getContext()).equalsIgnoreCase("0.00")) {
                            txtBalanceasof.setText("$0.00");
                        } else {
                            txtBalanceasof.setText("$" + AppUtils.getBalanceAmount(getContext()));
                        }
                    } else {
                        txtBalanceasof.setText("$0.00");
                    }
                    if (AppUtils.getFreeMeal(getContext()) != null) {
                        if (AppUtils.getFreeMeal(getContext()).equalsIgnoreCase("0")) {
                            txtfreeTreats.setText("You have no Free Treats yet.");
                        } else {
                            txtfreeTreats.setText("You have " + AppUtils.getFreeMeal(getContext()) + " Free Treats.");
                        }
                    } else {
                        txtfreeTreats.setText("You have no Free Treats yet.");
                    }
                }
            } else {
                Debugger.logE(json.get("msg_title").toString(), json.get("msg").toString());
            }

        } catch (Exception e) {
            Debugger.logE("Oops something went wrong!");
            e.printStackTrace();
        }
    }
    /**
     * Each label calls AppUtils.getcurrDateTime separately, and both get the current date and
     * time.
     */
    private void showTime() {
        txtPointTime.setText(AppUtils.getcurrDateTime());
        txtPayTime.setText(AppUtils.getcurrDateTime());
    }
    /**
     * Returns the activity itself as the Context for intents, dialogs, preferences and service
     * calls.
     */
    private Context getContext() {
        return PayAndRewardsActivity.this;
    }
}
