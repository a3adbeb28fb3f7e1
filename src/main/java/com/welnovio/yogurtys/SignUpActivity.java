/*
 * Runs the sign-up screen: it finds the form views, styles the two agreement labels with spans,
 * checks the entries in a fixed order and, if all pass and the device is online, posts them to the
 * registration service. The JSON reply is checked and mapped with Gson; on success the user's
 * profile is saved through AppUtils and a private SharedPreferences file, the notification
 * framework is initialised from those saved values, and control passes to PayAndRewardsActivity.
 * The birthdate field is filled from a date picker: openDatePicker resets a static Calendar, the
 * ondate listener writes the chosen day into it, and updateLabel formats it into the field.
 */
package com.welnovio.yogurtys;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.DatePickerFragment;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.customs.CustomTypefaceSpan;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    private TextView signupTextView,toolbar_title,txtAgreeTerms;
    private EditText FirstNameEditText;
    private EditText LastNameEditText;
    private EditText emailEditText;
    private EditText confirmPasswordEditText;
    private EditText phonenumberEditText;
    private EditText BirthdateEditText;
    private EditText passwordEditText;
    private EditText CountryEditText;
    private EditText CityEditText;
    private ImageView backImageView;
    private CheckBox agreeCheckBox,termsCheckBox;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this activity shares it. openDatePicker replaces it with the
     * current date each time the picker opens, and the date listeners then overwrite its year,
     * month and day before updateLabel reads it.
     */
    private static Calendar myCalendar;
    private SharedPreferences userDetailSharedPreferences;
    private TextInputLayout txt_input_reg_passwd,txt_input_reg_emai,txt_input_lname,txt_input_fname;
    private TextInputLayout txt_input_confirm_pass,txt_input_phno,txt_input_bdate,txt_input_country,txt_input_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // initialization has to run before clickMethods, because clickMethods attaches listeners
        // and spans to the views found there; in the other order those fields would still be null.
        initialization();
        clickMethods();
    }

    private void initialization() {
        signupTextView = (TextView) findViewById(R.id.signupTextView);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        txtAgreeTerms = (TextView) findViewById(R.id.txtAgreeTerms);
        toolbar_title.setText(getResources().getString(R.string.signup));
        FirstNameEditText = (EditText) findViewById(R.id.FirstNameEditText);
        LastNameEditText = (EditText) findViewById(R.id.LastNameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        phonenumberEditText = (EditText) findViewById(R.id.phonenumberEditText);
        BirthdateEditText = (EditText) findViewById(R.id.BirthdateEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        CountryEditText = (EditText) findViewById(R.id.CountryEditText);
        CityEditText = (EditText) findViewById(R.id.CityEditText);

        txt_input_reg_passwd = (TextInputLayout) findViewById(R.id.txt_input_reg_passwd);
        txt_input_reg_emai = (TextInputLayout) findViewById(R.id.txt_input_reg_email);
        txt_input_lname = (TextInputLayout) findViewById(R.id.txt_input_lname);
        txt_input_fname = (TextInputLayout) findViewById(R.id.txt_input_fname);
        txt_input_confirm_pass = (TextInputLayout) findViewById(R.id.txt_input_confirm_pass);
        txt_input_phno = (TextInputLayout) findViewById(R.id.txt_input_phno);
        txt_input_bdate = (TextInputLayout) findViewById(R.id.txt_input_bdate);
        txt_input_country = (TextInputLayout) findViewById(R.id.txt_input_country);
        txt_input_city = (TextInputLayout) findViewById(R.id.txt_input_city);

        agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
        termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        backImageView = (ImageView) findViewById(R.id.backImageView);



        // MODE_PRIVATE keeps the file to this app. parseRegisterResponse writes the new user's
        // profile here under keys such as first_name, email_id and password.
        userDetailSharedPreferences = getContext().getSharedPreferences("user_shared_prefrence_detail_yogurty", Context.MODE_PRIVATE);


    }
    private void clickMethods() {

        // The label's text must contain the exact phrase searched for below. The clickable part
        // opens TermsOfService.
        SpannableString ss = new SpannableString(getString(R.string.I_agree_to_the_Terms_and_Conditions));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(getContext(),TermsOfService.class));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline, so the accent colour span set below is the
                // only marker of the link.
                ds.setUnderlineText(false);
            }
        };

        // indexOf returns -1 if the resource text lacks this literal phrase, and setSpan rejects a
        // negative start. So every translation of the string must keep these words.
        int termsStart = ss.toString().indexOf("Terms and Conditions");
        int termsLength = "Terms and Conditions".length();

        // Both fonts load from the app's assets folder. typeface styles the app name in the deals
        // label, and typeface2 styles the text around it.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Frankfurter Medium Plain.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getContext().getAssets(),"fonts/Officina Serif ITC Book.ttf");

        ss.setSpan(clickableSpan, termsStart, termsStart + termsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), termsStart, termsStart + termsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtAgreeTerms.setText(ss);
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the phrase would be
        // coloured but not clickable.
        txtAgreeTerms.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable spannable = new SpannableString(getString(R.string.I_agree_to_receive_exclusive_deals_and_efforts));
        // The app name label has to appear in the deals text and must not be its first character,
        // because the span below ends at appNameStart - 1.
        int appNameStart = spannable.toString().indexOf(getString(R.string.app_name_label));
        int appNameLength = getString(R.string.app_name_label).length();

        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)), appNameStart, appNameStart + appNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("sans-serif", typeface), appNameStart, appNameStart + appNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The two surrounding spans leave out the one character just before and the one just after
        // the app name. For example, with the name at index 30 and length 8, typeface2 covers 0 to
        // 28, the name covers 30 to 37, and the tail starts at 39.
        spannable.setSpan(new CustomTypefaceSpan("sans-serif", typeface2), 0, appNameStart -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("sans-serif", typeface2), appNameStart+appNameLength +1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsCheckBox.setText(spannable);


        signupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    // Validation runs before the connectivity check, so field errors show even
                    // when offline; a request starts only when both pass.
                    if(validate()) {
                        if (AppUtils.isInternetConnected(getContext())) {
                            // Email and password are trimmed, the other fields go as typed. The
                            // subscribe flag comes from termsCheckBox, the deals opt-in.
                            // agreeCheckBox is the box that validate requires.
                            doRegister(emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(), FirstNameEditText.getText().toString(),
                                    LastNameEditText.getText().toString(), BirthdateEditText.getText().toString(), CountryEditText.getText().toString(), CityEditText.getText().toString(), phonenumberEditText.getText().toString(), termsCheckBox.isChecked());
                        } else {
                            AppUtils.showAlertDialog(getContext(), "Sorry", "Not connected to internet");
                        }
                    }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BirthdateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });
        // Android gives focus on the first tap of an unfocused field instead of a click, so this
        // listener covers that first tap and the click listener covers later taps.
        BirthdateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    openDatePicker();
                }
            }
        });

        txt_input_reg_emai.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the email field resets its layout's error. Text containing "error"
                // sets an empty message, and any other text clears the error, so a message left by
                // validate goes away once the user edits.
                if (s.toString().contains("error")) {
                    txt_input_reg_emai.setError("");
                }else{
                    txt_input_reg_emai.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows a blocking progress dialog, then hands the fields to Services.registerUser. The
     * argument order there differs from this method's (names before password), and the subscribe
     * flag is sent as the string "true" or "false".
     */
    private void doRegister(String email_id, String passwd, String fname, String lname, String bdate, String country, String city, String phone, boolean is_subsribe) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading...");
        progressDialog.show();
        AjaxCallback<JSONObject> respoce = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // AQuery passes a null object when the request or its parsing fails. Both branches
                // dismiss the dialog first, so the alert that follows is not hidden behind it.
                if (json != null) {
                    Debugger.logD("Data-->", json.toString());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    parseRegisterResponse(json);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
                }
            }
        };
        Services.registerUser(getContext(), email_id, fname, lname, passwd, phone, bdate, country, city, String.valueOf(is_subsribe), respoce);
    }

    private void openDatePicker() {
        // The fragment receives today's date as year, month and day arguments, with month
        // zero-based as Calendar.MONTH returns it, and ondate is registered as its callback.
        DatePickerFragment dFragment = new DatePickerFragment();
        // Show the DatePicker dialog fragment
        myCalendar = Calendar.getInstance();
        Bundle args1 = new Bundle();
        args1.putInt("year", myCalendar.get(Calendar.YEAR));
        args1.putInt("month", myCalendar.get(Calendar.MONTH));
        args1.putInt("day", myCalendar.get(Calendar.DAY_OF_MONTH));
        dFragment.setArguments(args1);
        dFragment.setCallBack(ondate);
        dFragment.show(getFragmentManager(), "");
    }


    /**
     * Receives the picked date. monthOfYear is zero-based like Calendar.MONTH, so it is stored
     * unchanged before updateLabel formats it.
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

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    private void updateLabel() {
        // "d" does not pad the day: 5 March 1990 becomes 1990-03-5, and 25 March 1990 becomes
        // 1990-03-25. The formatter uses the default locale.
        String myFormat = "yyyy-MM-d";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        BirthdateEditText.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Checks fields from top to bottom and stops at the first failure, setting only that layout's
     * error. Errors from earlier attempts stay until every check passes; then the final branch
     * disables all nine layouts' errors and returns true.
     */
    private boolean  validate(){
        boolean check = false;
        if (FirstNameEditText.getText().toString().isEmpty()) {
            txt_input_fname.setError("Required !");

        }else if(LastNameEditText.getText().toString().isEmpty()){
            txt_input_lname.setError("Required !");

        }else if (emailEditText.getText().toString().isEmpty()) {
            txt_input_reg_emai.setError("Required !");

        } else if(!AppUtils.isValidEmail(emailEditText.getText().toString().trim())){

            txt_input_reg_emai.setError("Enter a valid email address");

        }else if (passwordEditText.getText().toString().isEmpty()) {
            txt_input_reg_passwd.setError("Required !");

        }else if (confirmPasswordEditText.getText().toString().isEmpty()) {
            txt_input_confirm_pass.setError("Required !");

        }else if(!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){

            txt_input_confirm_pass.setError("Password not match !");

        }else if(phonenumberEditText.getText().toString().isEmpty()){
            txt_input_phno.setError("Required !");
        }
          else if(phonenumberEditText.getText().toString().length() < 10 && phonenumberEditText.getText().toString().length() >0 ){
            txt_input_phno.setError("Enter 10 digit phone number !");
        }

         else if(BirthdateEditText.getText().toString().isEmpty()){
            txt_input_bdate.setError("Required!");

        } else if(CountryEditText.getText().toString().isEmpty()){
            txt_input_country.setError("Required !");
        }
        else if(CityEditText.getText().toString().isEmpty()){
            txt_input_city.setError("Required !");

        }else if(!agreeCheckBox.isChecked()) {

            Toast.makeText(getContext(),"Please accept terms and condition",Toast.LENGTH_SHORT).show();

        }else {
            txt_input_reg_emai.setErrorEnabled(false);
            txt_input_city.setErrorEnabled(false);
            txt_input_country.setErrorEnabled(false);
            txt_input_bdate.setErrorEnabled(false);
            txt_input_phno.setErrorEnabled(false);
            txt_input_confirm_pass.setErrorEnabled(false);
            txt_input_reg_passwd.setErrorEnabled(false);
            txt_input_fname.setErrorEnabled(false);
            txt_input_lname.setErrorEnabled(false);

            check = true;
        }

        return check;
    }


    /**
     * Success is checked twice: first on the raw "result" value, then on the same field after Gson
     * maps the JSON to MainUserObject. Any other result shows the server's msg_title and msg. A
     * missing key, a JSONException or a null data object falls to the catch block and a generic
     * alert.
     */
    private void parseRegisterResponse(JSONObject json) {
        try {
            if(json.get("result").toString().equalsIgnoreCase("success")){

                Type type = new TypeToken<MainUserObject>() {}.getType();
                MainUserObject mainUserObject = new Gson().fromJson(json.toString(), type);
                if(mainUserObject.getResult().equalsIgnoreCase("success")){
                    Debugger.logD("First Name : ",mainUserObject.getData().getFirstname());
                    AppUtils.isLogin(getContext(),true);
                    AppUtils.setEarnedPoints(getContext(),mainUserObject.getData().getEarned_points());
                    AppUtils.setFreeMeal(getContext(),mainUserObject.getData().getFree_meal());
                    AppUtils.setUserID(getContext(),mainUserObject.getData().getUser_id());
                    // The password is saved as AppUtils.hashPassword of the field's untrimmed
                    // text. commit writes synchronously, so these values are on disk before
                    // sdkRegister and the next screen run.
                    SharedPreferences.Editor editor1 = userDetailSharedPreferences.edit();
                    editor1.putString("first_name",mainUserObject.getData().getFirstname());
                    editor1.putString("last_name",mainUserObject.getData().getLastname());
                    editor1.putString("email_id",mainUserObject.getData().getEmail());
                    editor1.putString("birthdate",mainUserObject.getData().getBirthdate());
                    editor1.putString("password",AppUtils.hashPassword(passwordEditText.getText().toString()));
                    editor1.putString("alias_id",mainUserObject.getData().getClient_id_alias());
                    editor1.putString("balance_points",mainUserObject.getData().getBalance_amount());
                    editor1.commit();
                    // Steps run in this order: save, framework setup, open the next screen, then
                    // finish, so Back does not return to the sign-up form.
                    sdkRegister();
                    startActivity(new Intent(SignUpActivity.this, PayAndRewardsActivity.class));
                    finish();
                }

            }else{
                AppUtils.showAlertDialog(getContext(), json.get("msg_title").toString(), json.get("msg").toString());
            }



        } catch (Exception e) {

            AppUtils.showAlertDialog(getContext(), "Error", "Oops something went wrong!");
            e.printStackTrace();
        }
    }


    /**
     * If the activity was started with a NOTIFICATIONMODEL extra, that extra and PUSH_ID (empty
     * when absent) are passed on to DialogService. Then a UserInfo is built from AppUtils getters,
     * with the phone fixed to "N/A", and the framework is initialised. Exceptions from the
     * initialisation are only printed, so sign-up still moves on to the next screen.
     */
    private void sdkRegister() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("NOTIFICATIONMODEL")) {
                Intent intent = new Intent(SignUpActivity.this, DialogService.class);
                // The extra must be a NotificationDetailsObject, because this cast sits outside
                // the try block below.
                intent.putExtra("NOTIFICATIONMODEL", (NotificationDetailsObject) bundle.get("NOTIFICATIONMODEL"));
                intent.putExtra("PUSH_ID", bundle.getString("PUSH_ID", ""));
                startService(intent);
            }
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setFirstName(AppUtils.getFirstName(getContext()));
        userInfo.setLastName(AppUtils.getLastName(getContext()));
        userInfo.setEmail(AppUtils.getEmail(getContext()));
        userInfo.setPhone("N/A");
        userInfo.setClient_id_alias(AppUtils.getALIAS_ID(getContext()));
        try {
            // Both callbacks only log the JSON they receive; nothing on this screen depends on
            // them.
            TeltaRaPrivateFreamwork.intilizeFramework(SignUpActivity.this, userInfo, "YOUR_SENDER_ID", new SetRegisterUser() {
                @Override
                public void OnRegisterUser(String url, JSONObject json, AjaxStatus status) {
                    Debugger.logD("Registered", String.valueOf(json));
                }
            }, new NotificationList() {
                @Override
                public void GetNotification(JSONObject json, ArrayList<NotificationDetailsObject> arNotificationList) {
                    Debugger.logD("get notification", String.valueOf(json));
                }
            }, "YOUR_API_KEY", true);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Reports the simple class name: "com.welnovio.yogurtys.SignUpActivity" becomes
            // "SignUpActivity". Any exception from tracking is caught and printed, so it cannot
            // stop the resume.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity itself. Inside anonymous listeners, this refers to the listener, so
     * those listeners call this method when they need a Context.
     */
    private Context getContext() {
        return this;
    }



}
