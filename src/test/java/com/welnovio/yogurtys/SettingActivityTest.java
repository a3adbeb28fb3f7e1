/*
 * Covers the settings screen after the seed account is stored. The profile rows open
 * UpdateProfileActivity with a single boolean extra that picks the edit mode, and the terms and
 * how-it-works rows open their screens, while payment info shows Coming soon. The notification
 * switch sends its state to the server and keeps only a state the server accepted. Logout asks for
 * confirmation, clears the stored login, password and both registration ids, restarts the splash
 * in a new cleared task, and leads the server to record N/A profile fields for the client id.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.teltara.source.utils.ConstantMethod;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends StandInServerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every call stores the seed account first, so the profile texts have values to show.
     */
    private SettingActivity startSettings() {
        logInSeedUser();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndRowsOpenTheirScreens() {
        SettingActivity activity = startSettings();
        assertEquals("Jane Frost", text(activity, R.id.nameTextView));
        assertEquals(StandInServer.SEED_EMAIL, text(activity, R.id.emailTextView));
        // The birthdate is shown as month name, day, a comma with no following space, and year.
        assertEquals("April 12,1990", text(activity, R.id.birthdateTextView));

        int[] rows = {R.id.nameLayout, R.id.birthdateLayout, R.id.changepasswordLayout};
        String[] modes = {"is_name_edit", "is_birthdate_edit", "is_password_edit"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
            // Each row sets exactly one of the three mode flags. Checking that the extras number 1
            // rules out any other extras being sent.
            assertTrue(next.getBooleanExtra(modes[i], false));
            assertEquals(1, next.getExtras().size());
        }
        activity.findViewById(R.id.termsLinear).performClick();
        assertEquals(TermsOfService.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.howItLinear).performClick();
        assertEquals(HowItWorks.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Payment info makes no server call, so the dialog is already showing when it is read.
        activity.findViewById(R.id.paymentInfoLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yogurtys", shadowOf(dialog).getTitle().toString());
        assertEquals("Coming soon", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void notificationSwitchSendsItsStateAndKeepsTheServerAnswer() throws Exception {
        SettingActivity activity = startSettings();
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.notificationSwitch);
        // The seed account starts with notifications on.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        // The click sends "0". The test waits for the server record first and then for the stored
        // status, because the app stores the server's answer only after the response arrives.
        waitFor(() -> "0".equals(server.getUserRecord(StandInServer.SEED_USER_ID).get("notification_status").getAsString()));
        waitFor(() -> !AppUtils.getNotificationStatus(app));
        assertFalse(toggle.isChecked());

        toggle.performClick();
        waitFor(() -> AppUtils.getNotificationStatus(app));
        // By the time the stored status is true again, the server already holds "1".
        assertEquals("1", server.getUserRecord(StandInServer.SEED_USER_ID).get("notification_status").getAsString());
        assertTrue(toggle.isChecked());

        // The server refuses an unknown user: its message is shown and the stored state stays
        AppUtils.setUserID(app, "999");
        // The switch is clicked again with a user id the server does not know.
        toggle.performClick();
        AlertDialog dialog = waitForAlert();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Unknown user.", shadowOf(dialog).getMessage().toString());
        assertTrue(AppUtils.getNotificationStatus(app));
    }

    @Test
    public void logoutAsksThenClearsLoginUnregistersAndOpensSplash() throws Exception {
        // The SDK's registration as intilizeFramework stores it
        String regId = GoogleCloudMessaging.getInstance(app).register("YOUR_SENDER_ID");
        // Registers and saves an SDK registration id under client id 5001, so logout has ids to
        // clear and a client for which to send the profile.
        ConstantMethod.saveRegisterId(app, regId, "5001", "YOUR_APP_SECRET");
        SettingActivity activity = startSettings();

        activity.findViewById(R.id.logoutTextView).performClick();
        // The confirmation is a custom Dialog rather than an AlertDialog, so its message is read
        // from a view in its layout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?",
                ((TextView) confirm.findViewById(R.id.txtDialogMessage)).getText().toString());
        // Answering No only closes the dialog: the login stays and no screen starts.
        confirm.findViewById(R.id.noTextView).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(AppUtils.getIsLogin(app));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.logoutTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTextView).performClick();
        // After Yes, the login flag is cleared, the stored password becomes an empty string and
        // both registration ids are emptied.
        assertFalse(AppUtils.getIsLogin(app));
        assertEquals("", AppUtils.getPassword(app));
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        assertEquals("", ConstantMethod.getRegistrationId(app));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashWithSignUpActivity.class.getName(), next.getComponent().getClassName());
        // The flags are masked so that both CLEAR_TASK and NEW_TASK must be set, whatever other
        // flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(activity.isFinishing());

        // The client profile update is sent asynchronously, so the test polls until the server has
        // a record for client 5001.
        waitFor(() -> server.getClientUserInfo("5001") != null);
        JsonObject sdkUser = server.getClientUserInfo("5001");
        assertEquals("N/A", sdkUser.get("firstName").getAsString());
        assertEquals("N/A", sdkUser.get("lastName").getAsString());
        assertEquals("N/A", sdkUser.get("client_id_alias").getAsString());
    }
}
