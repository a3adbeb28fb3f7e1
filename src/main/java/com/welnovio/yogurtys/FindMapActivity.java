/*
 * Shows a "Find" screen whose two tabs embed MapActivity and LocationListActivity, plus a toolbar
 * and a bottom row of icons that open other screens. onCreate first binds views and builds the
 * tabs in initialization, then attaches click listeners in onClickMethod. Tab styling works in two
 * layers: setTabColor gives every tab a white background and accent-colored text in a custom font,
 * then setMapTabSelected or onTabChanged repaints the selected tab with the tab_selected drawable
 * and the other one gray. The tab tags "Map" and "List" are the ids onTabChanged compares against,
 * so they must stay in step. onResume reports a screen view under the simple class name.
 */
package com.welnovio.yogurtys;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.App;
import com.welnovio.yogurtys.objects.CompanyInnerObject;

import java.util.ArrayList;

public class FindMapActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private ImageView imgViewLocation, imgViewBadge, imgViewU;
    private TabHost tabHost;
    private TextView toolbar_title_location, txtProfile;
    private ImageView backImageViewLocation;
    /**
     * Static, so one list is shared by the whole process rather than held per activity instance;
     * it outlives this activity.
     */
    public static ArrayList<CompanyInnerObject> companyList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_map);
        // Views must be bound before onClickMethod runs, or setting the listeners would throw
        // NullPointerException.
        initialization();
        onClickMethod();
    }

    private void onClickMethod() {
        backImageViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  }
        });

        imgViewBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge icon opens the pay screen and finishes this one, while the U icon and
                // the profile text leave this screen on the back stack.
                startActivity(new Intent(getContext(), PayAndRewardsActivity.class));
                finish();
            }
        });

        imgViewU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), URewardsActivity.class));
            }
        });

        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), URewardsActivity.class));
            }
        });
    }

    private void initialization() {
        imgViewLocation = (ImageView) findViewById(R.id.imgViewLocation);
        imgViewBadge = (ImageView) findViewById(R.id.imgViewBadge);
        imgViewU = (ImageView) findViewById(R.id.imgViewU);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        backImageViewLocation = (ImageView) findViewById(R.id.backImageViewLocation);
        toolbar_title_location = (TextView) findViewById(R.id.toolbar_title_location);
        toolbar_title_location.setText("Find");

        // These tags are the tabId strings that onTabChanged receives and tests.
        TabHost.TabSpec tab1 = tabHost.newTabSpec("Map");
        TabHost.TabSpec tab2 = tabHost.newTabSpec("List");

        tab1.setIndicator("Map");
        // An Intent as tab content makes TabActivity start that activity inside the tab's frame
        // instead of as a separate screen.
        tab1.setContent(new Intent(this, MapActivity.class));
        tab2.setIndicator("List");
        tab2.setContent(new Intent(this, LocationListActivity.class));
        tabHost.addTab(tab1);
        tabHost.addTab(tab2);
        // Runs only after both addTab calls, because it loops over the tab widget's existing
        // children; called earlier, it would find no tabs to style.
        setTabColor(tabHost);
        // The listener is attached only at the end, so onTabChanged is not called for this first
        // selection; setMapTabSelected applies the Map-selected look by hand instead.
        tabHost.setCurrentTab(0);
        setMapTabSelected();
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Mirrors the "Map" branch of onTabChanged without the typeface and size, which setTabColor
     * has already applied. It assumes tab 0 is Map and tab 1 is List.
     */
    private void setMapTabSelected() {
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_selected);
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.gray_color));
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv.setTextColor(getResources().getColor(R.color.text_grey));
        TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv2.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Anonymous listeners use this to reach the activity, because inside them this refers to the
     * listener.
     */
    public Context getContext() {
        return this;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The font asset is loaded again on every tab switch.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Frankfurter Medium Plain.ttf");
        // Any tabId other than "Map" or "List" leaves the styling unchanged.
        if (tabId.equals("Map")) {
            tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_selected);
            tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.gray_color));
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.text_grey));
            tv.setTypeface(typeface);
            tv.setTextSize(16);
            TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
            tv2.setTextColor(getResources().getColor(R.color.colorAccent));
            tv2.setTypeface(typeface);
            tv2.setTextSize(16);
        } else if (tabId.equals("List")) {
            tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_selected);
            tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.gray_color));
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.text_grey));
            tv.setTypeface(typeface);
            tv.setTextSize(16);
            TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            tv2.setTextColor(getResources().getColor(R.color.colorAccent));
            tv2.setTypeface(typeface);
            tv2.setTextSize(16);
        }
    }

    /**
     * Base styling for every tab, applied before any selected or unselected colors are laid on
     * top.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.white);
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.colorAccent));
            // Keeps the indicator labels in their given case, "Map" and "List", instead of the
            // default all-caps.
            tv.setAllCaps(false);
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Frankfurter Medium Plain.ttf");
            tv.setTypeface(typeface);
            tv.setTextSize(16);
        }
        // Marks the current tab; the index comes from getCurrentTab, so this assumes at least one
        // tab exists.
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The simple name is cut after the last dot, for example
            // "com.welnovio.yogurtys.FindMapActivity" becomes "FindMapActivity". Any exception is
            // caught and printed so tracking cannot crash onResume.
            App.getInstance().trackScreenView(this.getClass().getName().substring(this.getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
