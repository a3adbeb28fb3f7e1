/*
 * Shows one store's name, address and opening hours, with buttons to call the store, email
 * feedback and go back. onCreate fills phone_number, title, address and hoursList from the
 * launching Intent before initialization binds the views, so the extras must be read first. Two
 * Intent shapes are accepted: a "from_list" flag with separate company_* and hours extras, or a
 * MarkerObject under "map_data" as MapActivity sends it.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.Debugger;
import com.welnovio.yogurtys.adapter.SettingsHoursAdapter;
import com.welnovio.yogurtys.objects.CompanyHoursObject;
import com.welnovio.yogurtys.objects.MarkerObject;

import java.util.ArrayList;

public class MapDescriptionActivity extends Activity {


    private CoordinatorLayout snackbarCoordinatorLayout;

    private LinearLayout feedbackLinearLayout, callLinearLayout;

    private ListView listHours;

    /**
     * Fed to SettingsHoursAdapter; replaced by an empty list when either Intent shape carries no
     * hours.
     */
    private ArrayList<CompanyHoursObject> hoursList;

    private TextView txtTitle, mainActiontitle;

    private MarkerObject markerObject;

    private String phone_number, title, address;

    private ImageView imgBack;


    private SettingsHoursAdapter settingsHoursAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_description);

        // With no extras at all, every field stays null, so the text views show nothing and the
        // call button does nothing.
        if (getIntent().getExtras() != null) {
            // Only the presence of the "from_list" key matters, not its value.
            if (getIntent().hasExtra("from_list")) {

                phone_number = getIntent().getExtras().getString("company_phone");
                title = getIntent().getExtras().getString("company_name");
                address = getIntent().getExtras().getString("company_address");
                hoursList = (ArrayList<CompanyHoursObject>) getIntent().getExtras().getSerializable("hours");

                if (hoursList == null)
                    hoursList = new ArrayList<>();


            } else {
                // The cast expects the Serializable MarkerObject that MapActivity puts under
                // "map_data".
                markerObject = (MarkerObject) getIntent().getSerializableExtra("map_data");
                Debugger.logD(markerObject.getCompany_name());

                phone_number = markerObject.getPhone();
                address = markerObject.getAddress();
                title = markerObject.getCompany_name();
                hoursList = markerObject.getList();

                if (hoursList == null)
                    hoursList = new ArrayList<>();

            }
        }

        initialization();
        clickMEthods();

    }

    private void clickMEthods() {

        callLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callNumber();

            }
        });

        feedbackLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendFeedBack();

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever activity launched it.
                finish();
            }
        });
    }

    private void initialization() {

        snackbarCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.snackbarCoordinatorLayout);
        feedbackLinearLayout = (LinearLayout) findViewById(R.id.feedbackLinearLayout);
        callLinearLayout = (LinearLayout) findViewById(R.id.callLinearLayout);
        listHours = (ListView) findViewById(R.id.listHours);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        mainActiontitle = (TextView) findViewById(R.id.mainActiontitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // txtTitle carries the address and mainActiontitle carries the store name.
        txtTitle.setText(address);
        mainActiontitle.setText(title);


        setAdapter();
    }

    private void setAdapter() {
        settingsHoursAdapter = new SettingsHoursAdapter(getContext(), hoursList);
        listHours.setAdapter(settingsHoursAdapter);
    }

    private void parseHours() {

        String hours = "";
        String day = "";

        for (int i = 0; i < hoursList.size(); i++) {
            day = day + hoursList.get(i).getDay().substring(0, 1).toUpperCase() + hoursList.get(i).getDay().substring(1) + "\n";
            hours = hours + AppUtils.datetoAMPM(hoursList.get(i).getSt()) + " - " + AppUtils.datetoAMPM(hoursList.get(i).getEt()) + "\n";

        }



    }


    private void callNumber() {

        // A null number ignores the tap. Dashes are removed and the ends trimmed, e.g.
        // "555-123-4567" dials tel:5551234567; ACTION_CALL places the call directly rather than
        // opening the dialer.
        if (phone_number != null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone_number.replace("-", "").trim()));
            getContext().startActivity(intent);
        }
    }

    private Context getContext() {
        return MapDescriptionActivity.this;
    }

    private void sendFeedBack() {

        // Wraps a plain-text ACTION_SEND in a chooser so the user picks the sending app;
        // recipient, subject and body are prefilled.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@shop.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "write your feedback here.");
        startActivity(Intent.createChooser(intent, "send feedback"));

    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Tracks the screen under its simple class name; tracking errors are only logged.
            App.getInstance().trackScreenView(this.getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
