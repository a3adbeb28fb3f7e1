/*
 * Hosts a two-tab screen, Transactions and Rewards, each tab running its own child activity inside
 * a TabHost. initiLize builds the tabs, applies the base styling in setTabColor, then marks tab 0
 * as selected. onTabChanged restyles both tabs by fixed index whenever the selection changes.
 * Toolbar views open the map, pay-and-rewards and settings screens, or an email chooser for
 * feedback. Every run of onResume reports the screen name for tracking.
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

public class URewardsActivity extends TabActivity implements TabHost.OnTabChangeListener {

    private ImageView imgViewLocation, imgViewBadge, imgViewU;
    private TabHost tabHost;
    private TextView toolbar_right_u, toolbar_left_u, txtProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_rewards);
        // initiLize must run first because the listeners attach to views it looks up.
        initiLize();
        onClickMethods();
    }

    private void onClickMethods() {
        imgViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FindMapActivity.class));
            }
        });

        imgViewBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PayAndRewardsActivity.class));
                // Finishing keeps this screen off the back stack after switching to pay and
                // rewards.
                finish();
            }
        });

        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgViewU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        toolbar_right_u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens on top, so Back returns to this tab screen.
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });

        toolbar_left_u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback email chooser built in sendFeedBack.
                sendFeedBack();
            }
        });
    }

    private void initiLize() {
        imgViewLocation = (ImageView) findViewById(R.id.imgViewLocation);
        imgViewBadge = (ImageView) findViewById(R.id.imgViewBadge);
        imgViewU = (ImageView) findViewById(R.id.imgViewU);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        toolbar_right_u = (TextView) findViewById(R.id.toolbar_right_u);
        toolbar_left_u = (TextView) findViewById(R.id.toolbar_left_u);
        txtProfile = (TextView) findViewById(R.id.txtProfile);

        // These tags are the ids onTabChanged compares against, so renaming one means changing
        // both places.
        TabHost.TabSpec tab1 = tabHost.newTabSpec("Transactions");
        TabHost.TabSpec tab2 = tabHost.newTabSpec("Rewards");

        // Set the Tab name and Activity
        // that will be opened when particular Tab will be selected
        tab1.setIndicator("Transactions");
        // Each tab runs its own activity inside the host rather than a view.
        tab1.setContent(new Intent(this, TransactionsActivity.class));

        tab2.setIndicator("Rewards");
        tab2.setContent(new Intent(this, RewardsActivity.class));

        /** Add the tabs  to the TabHost to display. */
        tabHost.addTab(tab1);
        tabHost.addTab(tab2);
        // Styling runs after both addTab calls because setTabColor iterates over the tab widget's
        // children, which exist only once the tabs are added.
        setTabColor(tabHost);
        tabHost.setCurrentTab(0);
        // Despite its name, this highlights tab 0 (Transactions), matching setCurrentTab(0).
        setRewrdTabSelected();
        // Registered last, so the initial look comes from setTabColor and setRewrdTabSelected, not
        // from the listener.
        tabHost.setOnTabChangedListener(this);
    }

    public void setTabColor(TabHost tabhost) {
        // Every tab first gets a white background and a pink, mixed-case, 16-unit title in the
        // asset font; the current tab is then given the selected drawable.
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.white); // unselected
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.pink_color));
            tv.setAllCaps(false);
            // The font is loaded from assets again on each pass of the loop and on each tab
            // change.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Frankfurter Medium Plain.ttf");
            tv.setTypeface(myTypeface);
            tv.setTextSize(16);
        }

        // getCurrentTab returns an index, so this highlights whichever tab is current at the time
        // of the call.
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected); // selected
    }


    @Override
    public void onTabChanged(String tabId) {
        // Uses fixed indices 0 and 1, which assumes exactly two tabs in the order they were added;
        // a tag other than the two leaves the styling unchanged.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Frankfurter Medium Plain.ttf");
        if (tabId.equals("Transactions")) {
            tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_selected); // selected
            tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.gray_color)); // unselected
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(getResources().getColor(R.color.text_grey));
            tv.setTypeface(myTypeface);
            tv.setTextSize(16);
            TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Selected Tab
            tv2.setTextColor(getResources().getColor(R.color.colorAccent));
            tv2.setTypeface(myTypeface);
            tv2.setTextSize(16);
        } else if (tabId.equals("Rewards")) {
            // The Rewards branch mirrors the Transactions one with the indices swapped.
            tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_selected); // selected
            tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.gray_color)); // unselected

            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(getResources().getColor(R.color.text_grey));
            tv.setTypeface(myTypeface);
            tv.setTextSize(16);
            TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Selected Tab
            tv2.setTextColor(getResources().getColor(R.color.colorAccent));
            tv2.setTypeface(myTypeface);
            tv2.setTextSize(16);
        }
    }

    private void setRewrdTabSelected() {

        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_selected); // selected
        // This grey replaces the white background setTabColor gave tab 1, and the title colours
        // below replace its pink.
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.gray_color)); // unselected
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title); //Unselected Tabs
        tv.setTextColor(getResources().getColor(R.color.text_grey));
        TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Selected Tab
        tv2.setTextColor(getResources().getColor(R.color.colorAccent));
    }


    private void sendFeedBack() {
        // ACTION_SEND with text/plain lets any sharing app answer; EXTRA_EMAIL must be a String
        // array of recipients.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "info@shop.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "write your feedback here.");

        // The chooser asks the user which app to use each time instead of using a default app.
        startActivity(Intent.createChooser(emailIntent, "send feedback"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reports the simple class name, e.g. "URewardsActivity"; errors are only logged.
            App.getInstance().trackScreenView(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity itself for use inside anonymous listeners.
     */
    private Context getContext() {
        return this;
    }
}
