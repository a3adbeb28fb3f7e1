/*
 * Robolectric tests of the U screen, whose Transactions and Rewards tabs are child activities
 * reached through its LocalActivityManager, with the seeded user stored before each test. openU
 * keeps the controller so the @After step can pause the screen. The tests wait on the main looper
 * for the server's answers: the transaction rows, the free-meal count refreshed by the Rewards
 * tab's timer, and the error alert when the server is stopped. One test checks which activity each
 * toolbar and icon click starts.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class,
        RealTabShadows.RealTabActivity.class, RealTabShadows.RealActivityGroup.class,
        RealTabShadows.NoSdkSandboxActivities.class})
public class URewardsActivityTest extends StandInServerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<URewardsActivity> controller;

    /** Signed in as the seeded user. */
    @Before
    public void signIn() {
        logInSeedUser();
    }

    /** Pausing stops the Rewards tab's timer thread. */
    @After
    public void leave() {
        // The controller is null when a test never opened the screen.
        if (controller != null) {
            controller.pause();
        }
    }

    private URewardsActivity openU() {
        controller = Robolectric.buildActivity(URewardsActivity.class).setup();
        return controller.get();
    }

    // Reads the application's queue, which also holds activities started by the screen, and
    // removes what it returns, so successive calls give the started intents in order.
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // The colour is compared as the resolved int from resources, so credit and debit rows are told
    // apart by colour as well as by sign.
    private static void assertRow(View row, String label, String amount, int colour, String date) {
        assertEquals(label, text(row, R.id.txtTitleOrder));
        assertEquals(amount, text(row, R.id.txtOrderAmount));
        assertEquals(colour, ((TextView) row.findViewById(R.id.txtOrderAmount)).getCurrentTextColor());
        assertEquals(date, text(row, R.id.txtSubOrderDate));
    }

    @Test
    public void transactionsTabListsTheUsersTransactionsFromTheServer() throws Exception {
        URewardsActivity u = openU();
        ListView list = (ListView) u.getLocalActivityManager().getActivity("Transactions").findViewById(R.id.listTransactions);
        // The adapter is only set once the transactions answer has arrived.
        waitFor(() -> list.getAdapter() != null);
        // The ListView has no child rows until populateItems lays out its items, so getChildAt
        // would return null without this step.
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());
        int red = u.getResources().getColor(R.color.red_color);
        int black = u.getResources().getColor(R.color.black_color);
        // Credits show "+" in black and debits "-" in red, with two decimals and the date as in
        // "May 02,2024".
        assertRow(list.getChildAt(0), "Add a Balance", "+ 25.00", black, "May 02,2024");
        assertRow(list.getChildAt(1), "Pay", "- 8.75", red, "May 03,2024");
        assertRow(list.getChildAt(2), "Add Balance", "+ 65.00", black, "May 10,2024");
        assertRow(list.getChildAt(3), "Redeem Points", "- 100.00", red, "May 18,2024");
        assertRow(list.getChildAt(4), "Refund", "+ 3.75", black, "May 21,2024");
    }

    @Test
    public void rewardsTabShowsTheFreeMealsAndRefreshesThemOnTheTenthTick() throws Exception {
        URewardsActivity u = openU();
        // The clock starts just before the tab is shown, so the timing check below measures from
        // the tab's first tick.
        long shown = System.nanoTime();
        ((TabHost) u.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TextView freeMeals = (TextView) u.getLocalActivityManager().getActivity("Rewards").findViewById(R.id.txtFreeMeals);
        // "2" is the free-meal count that logInSeedUser stored, shown at once without waiting for
        // the server.
        assertEquals("2", freeMeals.getText().toString());

        // The server value changes only after the tab has shown the stored count, so the only way
        // "5" can appear is through a later refresh.
        server.setUserField(StandInServer.SEED_USER_ID, "free_meal", "5");
        waitFor(() -> freeMeals.getText().toString().equals("5"));
        // one tick a second, the first at once: the tenth comes 9 s after the tab opened, not sooner
        assertTrue(System.nanoTime() - shown >= 8_500_000_000L);
        assertEquals("5", AppUtils.getFreeMeal(app));
    }

    @Test
    public void linksOpenSettingsFeedbackFindAndPay() {
        URewardsActivity u = openU();
        u.findViewById(R.id.toolbar_right_u).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());

        u.findViewById(R.id.toolbar_left_u).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        u.findViewById(R.id.imgViewLocation).performClick();
        assertEquals(FindMapActivity.class.getName(), next().getComponent().getClassName());
        u.findViewById(R.id.imgViewBadge).performClick();
        assertEquals(PayAndRewardsActivity.class.getName(), next().getComponent().getClassName());
        // Opening the pay screen from the badge also finishes the U screen.
        assertTrue(u.isFinishing());
    }

    @Test
    public void transactionsShowAnErrorWhenTheServerCannotBeReached() throws Exception {
        server.stop();
        openU();
        AlertDialog alert = waitForAlert();
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        assertEquals("Oops something went wrong!", shadowOf(alert).getMessage().toString());
    }
}
