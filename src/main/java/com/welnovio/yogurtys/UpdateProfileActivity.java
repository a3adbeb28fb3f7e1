/*
 * Edits one part of the signed-in user's profile (name, password, birthdate or email), chosen by
 * which intent extra the activity is started with. onCreate sets the mode flags through
 * setAvailability before initiLize reads them to show one section, set the title and prefill
 * fields from AppUtils, and onClickMethods then wires the save, date and back buttons. Save runs
 * valiDate for the active mode, checks connectivity, and updateDetails calls the matching
 * Services.updateUserDetails overload, whose callback hands the JSON to parseUpdateResponse to
 * store the returned user fields and finish. The birthdate screen shares state across
 * setDateFormat, the picker listener and updateLabel through myCalendar, day/month/year and
 * tmp_date.
 */
package com.welnovio.yogurtys;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.DatePickerFragment;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.objects.MainUserObject;
import com.welnovio.yogurtys.services.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UpdateProfileActivity extends AppCompatActivity {
    private ImageView backImageViewProfile, saveImageView;
    private LinearLayout firstLastLinear
            , passwordLinear
            , birthdateLinear
            , emailLinear;
    private EditText LastNameUpdateEditText
            , FirstNameUpdateEditText
            , oldPasswordUpdateEditText
            , newPasswordUpdateEditText
            , confirmPasswordUpdateEditText
            , birthDateUpdateEditText
            , EmailUpdateEditText;
    private TextInputLayout txt_input_update_fname,
            txt_input_update_lname,
            txt_input_update_confirmpassword,
            txt_input_update_newpassword,
            txt_input_update_oldpassword,
            txt_input_update_birthdate,
            txt_input_update_email;
    /**
     * At most one of these flags is set to true, by setAvailability in onCreate. If none of the
     * four extras is present, all stay false: initiLize changes no section visibility and valiDate
     * falls through to its email branch.
     */
    private boolean is_name = false;
    private boolean is_passwd = false;
    private boolean is_birthdate = false;
    private boolean is_email = false;
    private TextView toolbar_title_update_profile;
    private ProgressDialog progressDialog;
    private SharedPreferences userDetailSharedPreferences;

    /**
     * Fallback date for openDatePicker when myCalendar was never set. month is 1-based here and is
     * turned into Calendar's 0-based month with month - 1. setDateFormat overwrites all three
     * after a successful parse.
     */
    private int day = 1, month = 1, year = 2000;
    /**
     * Null until setDateFormat parses a stored birthdate or openDatePicker creates it. ondate and
     * updateLabel both need it to be non-null.
     */
    private Calendar myCalendar;

    /**
     * The chosen date in yyyy-MM-d form, for example 2000-01-5 for 5 January 2000. It stays null
     * until updateLabel runs, and updateDetails prefers it over the displayed text.
     */
    private String tmp_date;

    /**
     * monthOfYear arrives 0-based, which matches Calendar.MONTH, so it is copied without
     * adjustment before the label and tmp_date are refreshed.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        // The flags must be set before initiLize, which reads them. If several extras are present,
        // the first one matched in this order wins.
        if (getIntent().hasExtra("is_name_edit")) {
            setAvailability(true, false, false, false);
        } else if (getIntent().hasExtra("is_password_edit")) {
            setAvailability(false, true, false, false);
        } else if (getIntent().hasExtra("is_birthdate_edit")) {
            setAvailability(false, false, true, false);
        } else if (getIntent().hasExtra("is_email_edit")) {
            setAvailability(false, false, false, true);
        }
        initiLize();
        onClickMethods();
    }

    private void initiLize() {
        backImageViewProfile = (ImageView) findViewById(R.id.backImageViewProfile);
        saveImageView = (ImageView) findViewById(R.id.saveImageView);
        firstLastLinear = (LinearLayout) findViewById(R.id.firstLastLinear);
        passwordLinear = (LinearLayout) findViewById(R.id.passwordLinear);
        birthdateLinear = (LinearLayout) findViewById(R.id.birthdateLinear);
        emailLinear = (LinearLayout) findViewById(R.id.emailLinear);

        LastNameUpdateEditText = (EditText) findViewById(R.id.LastNameUpdateEditText);
        FirstNameUpdateEditText = (EditText) findViewById(R.id.FirstNameUpdateEditText);
        oldPasswordUpdateEditText = (EditText) findViewById(R.id.oldPasswordUpdateEditText);
        newPasswordUpdateEditText = (EditText) findViewById(R.id.newPasswordUpdateEditText);
        confirmPasswordUpdateEditText = (EditText) findViewById(R.id.confirmPasswordUpdateEditText);
        birthDateUpdateEditText = (EditText) findViewById(R.id.birthDateUpdateEditText);
        EmailUpdateEditText = (EditText) findViewById(R.id.EmailUpdateEditText);

        txt_input_update_fname = (TextInputLayout) findViewById(R.id.txt_input_update_fname);
        txt_input_update_lname = (TextInputLayout) findViewById(R.id.txt_input_update_lname);
        txt_input_update_confirmpassword = (TextInputLayout) findViewById(R.id.txt_input_update_confirmpassword);

        txt_input_update_newpassword = (TextInputLayout) findViewById(R.id.txt_input_update_newpassword);
        txt_input_update_oldpassword = (TextInputLayout) findViewById(R.id.txt_input_update_oldpassword);
        txt_input_update_birthdate = (TextInputLayout) findViewById(R.id.txt_input_update_birthdate);
        txt_input_update_email = (TextInputLayout) findViewById(R.id.txt_input_update_email);

        toolbar_title_update_profile = (TextView) findViewById(R.id.toolbar_title_update_profile);

        // This private preferences file is where parseUpdateResponse writes the user details the
        // server returns.
        userDetailSharedPreferences = getContext().getSharedPreferences("user_shared_prefrence_detail_yogurty", Context.MODE_PRIVATE);

        if (is_name) {
            setVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            setTitle("My Name");
            FirstNameUpdateEditText.setText(AppUtils.getFirstName(getContext()));
            LastNameUpdateEditText.setText(AppUtils.getLastName(getContext()));
        } else if (is_passwd) {
            setVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            setTitle("Change Password");
        } else if (is_birthdate) {
            setVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            setTitle("Change Birthdate");
            birthDateUpdateEditText.setText(AppUtils.getBirthdate(getContext()));
            // The stored birthdate is expected as "yyyy-MM-dd hh:mm:ss". On success, setDateFormat
            // replaces this text through updateLabel, and its return value is not used. On
            // failure, the raw stored text stays and myCalendar remains null.
            setDateFormat(birthDateUpdateEditText.getText().toString());
        } else if (is_email) {
            setVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            EmailUpdateEditText.setText(AppUtils.getEmail(getContext()));
            setTitle("Change Email");
        }
    }

    private void onClickMethods() {
        // The request is sent only when the active mode's fields pass validation and a connection
        // is present. Otherwise the user sees either the field error or an alert.
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valiDate()) {
                    if (AppUtils.isInternetConnected(getContext())) {
                        updateDetails();
                    } else {
                        AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");
                    }
                }
            }
        });

        birthDateUpdateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });

        backImageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Arguments come in the order name, password, birthdate, email, which differs from the order
     * the fields are assigned.
     */
    private void setAvailability(boolean name, boolean passwd, boolean birthdate, boolean email) {
        is_name = name;
        is_birthdate = birthdate;
        is_passwd = passwd;
        is_email = email;
    }

    /**
     * Each argument is a View visibility constant for one section, in the same order as
     * setAvailability.
     */
    private void setVisibility(int name, int password, int birthdate, int email) {
        firstLastLinear.setVisibility(name);
        passwordLinear.setVisibility(password);
        birthdateLinear.setVisibility(birthdate);
        emailLinear.setVisibility(email);
    }

    private void setTitle(String title) {
        toolbar_title_update_profile.setText(title);
    }

    /**
     * Parses the stored date, then gets day, month and year by formatting the Date with dd, MM and
     * yyyy and reading them as ints. For example, "1995-07-04 10:00:00" gives day 4, month 7, year
     * 1995, and the calendar is set to (1995, 6, 4). Any exception, including null input, returns
     * "" and leaves the fields unchanged.
     */
    private String setDateFormat(String tDate) {
        String _date = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date sDate = simpleDateFormat.parse(tDate);
            SimpleDateFormat toFormat = new SimpleDateFormat("MMMM dd,yyyy");
            SimpleDateFormat toFormatDay = new SimpleDateFormat("dd");
            SimpleDateFormat toFormatMonth = new SimpleDateFormat("MM");
            SimpleDateFormat toFormatYear = new SimpleDateFormat("yyyy");
            day = Integer.parseInt(toFormatDay.format(sDate));
            month = Integer.parseInt(toFormatMonth.format(sDate));
            year = Integer.parseInt(toFormatYear.format(sDate));
            myCalendar = Calendar.getInstance();
            Debugger.logI("dd,mm,yy", day + "-" + month + "-" + year);
            myCalendar.set(year, month - 1, day);
            _date = toFormat.format(sDate);
            updateLabel(); // shows the stored date and keeps it, in the picker's form, as the one to save
        } catch (Exception e) {
            _date = "";
        }
        return _date;
    }

    private Context getContext() {
        return UpdateProfileActivity.this;
    }


    /**
     * The progress dialog is shown before the request, and the callback dismisses it in both
     * branches. A null JSON result produces the generic error alert and the screen stays open.
     */
    private void updateDetails() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Updating...");
        progressDialog.show();
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (null != json) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    parseUpdateResponse(json);
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };
        // The overload is chosen by argument shape: two strings for the name, one string for the
        // password, a string plus true for the birthdate, and two strings plus true for the email.
        // The email branch passes the same text twice.
        if (is_name) {
            Services.updateUserDetails(getContext(), FirstNameUpdateEditText.getText().toString(),
                    LastNameUpdateEditText.getText().toString(), respoce);
        } else if (is_passwd) {
            Services.updateUserDetails(getContext(), newPasswordUpdateEditText.getText().toString(), respoce);
        } else if (is_birthdate) {
            // tmp_date is set whenever updateLabel has run, either after a picker choice or after
            // a successful setDateFormat. The display text in "MMMM dd,yyyy" form is sent only
            // when neither has happened.
            if (tmp_date != null) {
                Services.updateUserDetails(getContext(), tmp_date.toString(), true, respoce);
            } else {
                Services.updateUserDetails(getContext(), birthDateUpdateEditText.getText().toString(), true, respoce);
            }
        } else if (is_email) {
            Services.updateUserDetails(getContext(), EmailUpdateEditText.getText().toString(),
                    EmailUpdateEditText.getText().toString(), true, respoce);
        }
    }

    /**
     * result is checked twice: on the raw JSON, then on the Gson-mapped MainUserObject. If the
     * second check fails, nothing happens and the screen stays open. A missing result, msg_title
     * or msg key throws a JSONException, which the catch turns into the generic alert. Any result
     * other than success shows the server's own title and message.
     */
    private void parseUpdateResponse(final JSONObject json) {
        try {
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
                    SharedPreferences.Editor editor1 = userDetailSharedPreferences.edit();
                    editor1.putString("first_name", mainUserObject.getData().getFirstname());
                    editor1.putString("last_name", mainUserObject.getData().getLastname());
                    editor1.putString("email_id", mainUserObject.getData().getEmail());
                    editor1.putString("birthdate", mainUserObject.getData().getBirthdate());
                    // Only the password screen has a new password to store
                    if (is_passwd) {
                        // Stores AppUtils.hashPassword of the field text, not the plain text. The
                        // text is read again when the response arrives, not taken from the
                        // request.
                        editor1.putString("password", AppUtils.hashPassword(newPasswordUpdateEditText.getText().toString()));
                    }
                    // commit writes synchronously, so the values are saved before finish closes
                    // the screen.
                    editor1.commit();
                    Toast.makeText(getContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                    // The screen closes only on a success result. Failures leave the user on the
                    // form so they can retry.
                    finish();
                }
            } else {
                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
            }
        } catch (Exception e) {
            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }

    /**
     * Passes the calendar's year, 0-based month and day to DatePickerFragment as arguments, and
     * registers ondate as its callback. Any exception while building or showing the picker is only
     * logged, so the tap then does nothing visible.
     */
    private void openDatePicker() {
        try {
            // Stored birthdate could not be parsed; start from the default date
            if (myCalendar == null) {
                myCalendar = Calendar.getInstance();
                myCalendar.set(year, month - 1, day);
            }
            DatePickerFragment dFragment = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt("year", myCalendar.get(Calendar.YEAR));
            args.putInt("month", myCalendar.get(Calendar.MONTH));
            args.putInt("day", myCalendar.get(Calendar.DAY_OF_MONTH));
            dFragment.setArguments(args);
            dFragment.setCallBack(ondate);
            // Uses the framework fragment manager, not the support one.
            dFragment.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkOldPassword(String oldPassword) {
        // Checks locally through AppUtils against stored data, with no server call.
        return (AppUtils.checkPassword(getContext(), oldPassword));
    }

    private boolean checkConfirmPassword(String newPassword, String confirmNewPassword) {
        // Exact, case-sensitive comparison. newPassword must be non-null, which the empty checks
        // in valiDate already imply since getText().toString() never returns null.
        return (newPassword.equals(confirmNewPassword));
    }

    /**
     * Checks fields in order and stops at the first failure, setting an error only on that field.
     * Errors are cleared only when every check passes, so an older error on a different field can
     * stay visible after a later failure.
     */
    private boolean valiDate() {
        boolean is_valid = false;
        if (is_name) {
            if (FirstNameUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_fname.setError("Required !");
            } else if (LastNameUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_lname.setError("Required !");
            } else {
                txt_input_update_fname.setErrorEnabled(false);
                txt_input_update_lname.setErrorEnabled(false);
                is_valid = true;
            }
        } else if (is_birthdate) {
            if (birthDateUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_birthdate.setError("Required !");
            } else {
                txt_input_update_birthdate.setErrorEnabled(false);
                is_valid = true;
            }
        } else if (is_passwd) {
            if (oldPasswordUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_oldpassword.setError("Required !");
            } else if (newPasswordUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_newpassword.setError("Required !");
            } else if (confirmPasswordUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_confirmpassword.setError("Required !");
            } else if (!checkOldPassword(oldPasswordUpdateEditText.getText().toString())) {
                txt_input_update_oldpassword.setError("invalid password");
            } else if (!checkConfirmPassword(newPasswordUpdateEditText.getText().toString(), confirmPasswordUpdateEditText.getText().toString())) {
                txt_input_update_confirmpassword.setError("password does not match");
            } else {
                txt_input_update_oldpassword.setErrorEnabled(false);
                txt_input_update_confirmpassword.setErrorEnabled(false);
                txt_input_update_newpassword.setErrorEnabled(false);
                is_valid = true;
            }
        } else {
            if (EmailUpdateEditText.getText().toString().isEmpty()) {
                txt_input_update_email.setError("Required !");
            } else if (!AppUtils.isValidEmail(EmailUpdateEditText.getText().toString())) {
                txt_input_update_email.setError("Enter valid Email Address!");
            } else {
                txt_input_update_email.setErrorEnabled(false);
                is_valid = true;
            }
        }
        return is_valid;

    }


    /**
     * Writes the chosen date in two forms. For July 4, 1995 the field shows "July 04,1995" and
     * tmp_date becomes "1995-07-4". The month name follows the default locale.
     */
    private void updateLabel() {
        String myFormat = "MMMM dd,yyyy";
        String myFormat2 = "yyyy-MM-d";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2);
        tmp_date = sdf2.format(myCalendar.getTime());
        birthDateUpdateEditText.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reports the simple class name, the text after the last dot, for example
            // UpdateProfileActivity. A tracking failure is logged and does not affect the screen.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
