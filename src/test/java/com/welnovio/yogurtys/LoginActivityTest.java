package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInServer.SEED_EMAIL;
import static server.StandInServer.SEED_PASSWORD;
import static server.StandInServer.SEED_USER_ID;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.teltara.source.model.NotificationConfigArray;
import com.teltara.source.model.UserInfo;
import com.teltara.source.utils.ConstantMethod;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInServerTest {

    /** A device has an ANDROID_ID (Robolectric's is null): the TelTaRa SDK, started on log-in, registers by it. */
    @Before
    public void giveTheDeviceAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c2a9e7b3d4c60");
    }

    /** Log-in starts the TelTaRa SDK: let its start finish here, so that none of its answers lands in a later test. */
    private static void waitForTeltaraStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        waitFor(() -> !ShadowLog.getLogsForTag("get notification").isEmpty()
                && ConstantMethod.read(context, UserInfo.class) != null
                && ConstantMethod.read(context, NotificationConfigArray.class) != null);
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginTextView).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() throws Exception {
        server.setUserField(SEED_USER_ID, "earned_points", "75.00");
        LoginActivity activity = logIn(SEED_EMAIL, SEED_PASSWORD);
        waitFor(() -> activity.isFinishing());

        JsonObject user = server.getUserRecord(SEED_USER_ID);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.getIsLogin(context));
        assertEquals(SEED_USER_ID, AppUtils.getUserID(context));
        assertEquals(user.get("firstname").getAsString(), AppUtils.getFirstName(context));
        assertEquals(user.get("lastname").getAsString(), AppUtils.getLastName(context));
        assertEquals(SEED_EMAIL, AppUtils.getEmail(context));
        assertEquals("75.00", AppUtils.getEarnedPoints(context));
        assertEquals(user.get("balance_amount").getAsString(), AppUtils.getBalanceAmount(context));
        assertEquals(user.get("free_meal").getAsString(), AppUtils.getFreeMeal(context));
        assertEquals(user.get("client_id_alias").getAsString(), AppUtils.getALIAS_ID(context));
        assertEquals(SEED_PASSWORD, AppUtils.getPassword(context));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayAndRewardsActivity.class.getName(), next.getComponent().getClassName());
        waitForTeltaraStart();
    }

    @Test
    public void badEmailAndWrongPasswordAreRefused() throws Exception {
        LoginActivity activity = logIn("jane.frost", SEED_PASSWORD);
        assertEquals("Enter a valid email address",
                ((EditText) activity.findViewById(R.id.emailEditText)).getError().toString());

        activity = logIn(SEED_EMAIL, "Yogurt124");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login failed", shadowOf(dialog).getTitle().toString());
        assertEquals("The password is wrong.", shadowOf(dialog).getMessage().toString());
        assertFalse(AppUtils.getIsLogin(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
