/*
 * Shows the user's count of free meals and a reward label with the app name in a custom font, and
 * keeps the count current by polling the server while the screen is in front. onResume starts a
 * one-second Timer whose task bumps timerCount and, on each tenth tick, asks the UI thread to
 * fetch the user record; onPause cancels it. A fetched record with a success result is written to
 * AppUtils storage, and the free-meal text is then refreshed from that storage rather than from
 * the raw response.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.customs.CustomTypefaceSpan;
import com.welnovio.yogurtys.objects.MainUserObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RewardsActivity extends Activity {
    private TextView txtRewardLabel;
    TextView txtFreeMeals;
    /**
     * Tick counter shared by the timer thread and the UI thread; it goes back to 0 each time it
     * reaches 10 and is not reset on resume, so a partial count carries over a pause.
     */
    private int timerCount = 0;
    /**
     * Created by estimatedTime from onResume and cancelled in onPause.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        initiLize();
        onClickMethods();

    }

    private void initiLize() {
        txtRewardLabel = (TextView) findViewById(R.id.txtRewardLabel);
        txtFreeMeals = (TextView) findViewById(R.id.txtFreeMeals);
        // A missing stored value and a stored "0" both display as "0"; any other stored string is
        // shown as it is.
        if (AppUtils.getFreeMeal(getContext()) != null) {
            if (AppUtils.getFreeMeal(getContext()).equalsIgnoreCase("0")) {
                txtFreeMeals.setText("0");
            } else {
                txtFreeMeals.setText(AppUtils.getFreeMeal(getContext()));
            }
        } else {
            txtFreeMeals.setText("0");
        }
        Typeface FrankfurterTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Frankfurter Medium Plain.ttf");
        Spannable spannable = new SpannableString(getString(R.string.fill_up_the_yogurty));
        // The label string must contain the app name text, because indexOf returns -1 otherwise
        // and setSpan throws for a negative start. Both spans cover the same range, end exclusive:
        // a name found at index 12 with length 8 is styled from 12 up to 20.
        int appNameStart = spannable.toString().indexOf(getString(R.string.app_name_label));
        int appNameLength = getString(R.string.app_name_label).length();
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)), appNameStart, appNameStart + appNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("sans-serif", FrankfurterTypeFace), appNameStart, appNameStart + appNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRewardLabel.setText(spannable);
    }

    private void onClickMethods() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    private Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause has already cancelled any earlier timer, so only the reference is cleared here
        // before estimatedTime builds a new one.
        if (timer != null) {
            Debugger.logI("Timer tick", "--");
            timer = null;
        }
        estimatedTime();
        try {
            // The screen name is the text after the last dot of the class name, so
            // com.welnovio.yogurtys.RewardsActivity gives RewardsActivity; tracking errors are
            // printed and ignored.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void estimatedTime() {
        timer = new Timer();
        // Delay 0 and period 1000 ms mean the first tick runs at once, so the count reaches 10 on
        // the tenth tick, about nine seconds after resume, and again about every ten seconds after
        // that.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerCount = timerCount + 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count is checked on the UI thread after the increment on the timer
                        // thread, so the fetch is started from the UI thread.
                        if (timerCount >= 10) {
                            timerCount = 0;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

    private void cancelTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserDetails() {
        // Without a connection no request is made and the next poll tries again; a null response
        // is ignored.
        if (AppUtils.isInternetConnected(getContext())) {
            AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json,
                                     AjaxStatus status) {
                    if (json != null) {
                        Debugger.logD("Data-->", json.toString());
                        parseUserResponse(json);
                    }
                }
            };
            Services.getUserByID(getContext(), respoce);
        }
    }

    private void parseUserResponse(JSONObject json) {
        try {
            // The raw result is checked first, so a failure reply is never mapped by Gson and only
            // its msg_title and msg are logged; a missing key throws and ends in the catch below.
            if (json.get("result").toString().equalsIgnoreCase("success")) {
                Type type = new TypeToken<MainUserObject>() {
                }.getType();
                MainUserObject mainUserObject = new Gson().fromJson(json.toString(), type);
                if (mainUserObject.getResult().equalsIgnoreCase("success")) {
                    Debugger.logD("First Name : ", mainUserObject.getData().getFirstname());
                    // Stores the login flag, points, free meals and user id before the view reads
                    // the free-meal count back from storage.
                    AppUtils.isLogin(getContext(), true);
                    AppUtils.setEarnedPoints(getContext(), mainUserObject.getData().getEarned_points());
                    AppUtils.setFreeMeal(getContext(), mainUserObject.getData().getFree_meal());
                    AppUtils.setUserID(getContext(), mainUserObject.getData().getUser_id());
                    if (AppUtils.getFreeMeal(getContext()) != null) {
                        if (AppUtils.getFreeMeal(getContext()).equalsIgnoreCase("0")) {
                            txtFreeMeals.setText("0");
                        } else {
                            txtFreeMeals.setText(AppUtils.getFreeMeal(getContext()));
                        }
                    } else {
                        txtFreeMeals.setText("0");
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
}
