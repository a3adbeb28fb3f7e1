/*
 * Tests the home screen. It covers a launch from the splash with a stored account, the points,
 * balance and free-treat texts, the points and pay panel toggle, the icons that open other
 * screens, and the Coming soon dialogs. It also checks the timer-driven refresh from the server
 * and browsing without an account. startHome keeps the ActivityController in a field so that the
 * @After method can pause the last started home screen and stop its timer thread before the next
 * test runs.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayAndRewardsActivityTest extends StandInServerTest {

    /**
     * Only the most recent controller is kept. Each test starts at most one home screen, so
     * pausing this one is enough.
     */
    private ActivityController<PayAndRewardsActivity> home;

    /**
     * A null intent is accepted, and Robolectric then builds a default launch intent for the
     * activity.
     */
    private PayAndRewardsActivity startHome(Intent intent) {
        home = Robolectric.buildActivity(PayAndRewardsActivity.class, intent).setup();
        return home.get();
    }

    @After
    public void stopTimer() {
        // Stays null when a test fails before reaching startHome.
        if (home != null) {
            home.pause(); // cancels the activity's Timer thread
        }
    }

    private static String text(PayAndRewardsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensHomeWithStoredAccountWhichClosesSplashAndTogglesPanels() throws Exception {
        // Sets the points before logInSeedUser stores the account, so the account starts from a
        // known server value.
        server.setUserField(StandInServer.SEED_USER_ID, "earned_points", "0.00");
        logInSeedUser();
        SplashWithSignUpActivity splash = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent. getNextStartedActivity consumes the
        // intent, so a second call could not fetch it again.
        final Intent[] next = new Intent[1];
        // The splash hands off asynchronously when an account is stored, so the started intent is
        // polled for.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(PayAndRewardsActivity.class.getName(), next[0].getComponent().getClassName());

        PayAndRewardsActivity activity = startHome(next[0]);
        assertEquals("0", text(activity, R.id.txtPointsasOf));
        // The seed account's two free meals produce the plural sentence. A count of 0 gives the
        // "no Free Treats yet" wording instead.
        assertEquals("$12.50", text(activity, R.id.txtBalanceasof));
        assertEquals("You have 2 Free Treats.", text(activity, R.id.txtfreeTreats));
        // Closing the splash is checked only after the home screen built from its intent exists.
        waitFor(splash::isFinishing);

        View points = activity.findViewById(R.id.pointsFrameLayout);
        View pay = activity.findViewById(R.id.payFrameLayout);
        // The points panel is shown first. Each togglePoints click swaps which of the two panels
        // is GONE, so two clicks return to the start.
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals(View.GONE, pay.getVisibility());
        activity.findViewById(R.id.togglePoints).performClick();
        assertEquals(View.GONE, points.getVisibility());
        assertEquals(View.VISIBLE, pay.getVisibility());
        activity.findViewById(R.id.togglePoints).performClick();
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals(View.GONE, pay.getVisibility());
    }

    @Test
    public void iconsOpenTheirScreensReloadAndGiftAreComingSoon() {
        logInSeedUser();
        PayAndRewardsActivity activity = startHome(null);
        // The icons and screens arrays are parallel, and entry i of one goes with entry i of the
        // other. imgViewU and txtProfile both lead to URewardsActivity.
        int[] icons = {R.id.imgViewLocation, R.id.imgViewU, R.id.txtProfile, R.id.howItworkImageView,
                R.id.pointsImageView, R.id.PayImageView};
        Class<?>[] screens = {FindMapActivity.class, URewardsActivity.class, URewardsActivity.class, HowItWorks.class,
                ReedemPointsActivity.class, PayActivity.class};
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            // Each click's intent is consumed here, so the next iteration sees only its own.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        for (int id : new int[]{R.id.txtReload, R.id.txtGaveGift}) {
            activity.findViewById(id).performClick();
            // The dialog is read right after the click with no wait, because these two actions
            // show it synchronously without a server call.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Yogurtys", shadowOf(dialog).getTitle().toString());
            assertEquals("Coming soon", shadowOf(dialog).getMessage().toString());
        }
    }

    @Test
    public void everyTenthTimerTickRefreshesTheUserFromTheServer() throws Exception {
        logInSeedUser();
        // The server values are changed after the account is stored, so the screen starts with the
        // stored values and changes only once a refresh reaches the server.
        server.setUserField(StandInServer.SEED_USER_ID, "earned_points", "250.00");
        server.setUserField(StandInServer.SEED_USER_ID, "balance_amount", "0.00");
        server.setUserField(StandInServer.SEED_USER_ID, "free_meal", "0");
        // The clock starts before the activity is built, so the elapsed time covers the whole life
        // of the timer.
        long start = System.nanoTime();
        PayAndRewardsActivity activity = startHome(null);

        // The code's java.util.Timer ticks on its own thread, one second apart: the tenth tick comes 9 s after the first
        waitFor(() -> System.nanoTime() - start > 5_000_000_000L);
        // After five seconds the screen still shows the value stored at login, which shows the
        // early ticks do not refresh.
        assertEquals("120.00", text(activity, R.id.txtPointsasOf));
        waitFor(() -> "250.00".equals(text(activity, R.id.txtPointsasOf)));
        // The new value must not have arrived before 9 s, the earliest time the tenth one-second
        // tick can run.
        assertTrue(System.nanoTime() - start >= 9_000_000_000L);
        // The balance is shown with a dollar sign, and a free_meal of "0" selects the "no treats
        // yet" sentence.
        assertEquals("$0.00", text(activity, R.id.txtBalanceasof));
        assertEquals("You have no Free Treats yet.", text(activity, R.id.txtfreeTreats));
        Context app = RuntimeEnvironment.getApplication();
        // The refresh also writes the new values back to AppUtils storage, not only to the views.
        assertEquals("250.00", AppUtils.getEarnedPoints(app));
        assertEquals("0.00", AppUtils.getBalanceAmount(app));
        assertEquals("0", AppUtils.getFreeMeal(app));
    }

    @Test
    public void browsingWithoutAccountShowsEmptyAccount() throws Exception {
        // No account is stored in this test, so the browse link is the only way onward.
        SplashWithSignUpActivity splash = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        splash.findViewById(R.id.textViewBrowseApp).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PayAndRewardsActivity.class.getName(), next.getComponent().getClassName());
        // The browse path finishes the splash synchronously, unlike the stored-account path, which
        // has to be polled.
        assertTrue(splash.isFinishing());

        PayAndRewardsActivity activity = startHome(next);
        assertEquals("0", text(activity, R.id.txtPointsasOf));
        // With no account, the points show "0", the balance $0.00 and no treats.
        assertEquals("$0.00", text(activity, R.id.txtBalanceasof));
        assertEquals("You have no Free Treats yet.", text(activity, R.id.txtfreeTreats));
    }
}
