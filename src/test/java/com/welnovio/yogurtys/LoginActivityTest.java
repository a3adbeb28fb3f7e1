/*
 * Exercises the login screen under Robolectric against the server supplied by the
 * StandInServerTest base class. logIn fills the email and password fields and clicks the login
 * view. The success case waits for the activity to finish, checks each account field that AppUtils
 * stored against the server's record, and checks that PayAndRewardsActivity is started. The
 * refusal case covers a malformed email, which gets a local field error, and a wrong password,
 * which gets the server's dialog and leaves nothing stored.
 */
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
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInServerTest {

    /**
     * Builds a fresh activity on every call, so the second attempt in the refusal test starts from
     * a clean screen. It returns right after the click, so callers must wait for any server result
     * themselves.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginTextView).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() throws Exception {
        // Sets a known points value before logging in, so the stored points can be compared with a
        // literal and must have come from the server's answer.
        server.setUserField(SEED_USER_ID, "earned_points", "75.00");
        LoginActivity activity = logIn(SEED_EMAIL, SEED_PASSWORD);
        // Login completes asynchronously, and the activity finishing is the sign that the answer
        // was handled.
        waitFor(() -> activity.isFinishing());

        // Expected values are read from the server record rather than written out, so these checks
        // follow whatever the seed account holds.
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
        assertFalse(AppUtils.getPassword(context).contains(SEED_PASSWORD)); // kept hashed
        // The stored form must still verify against the plain password.
        assertTrue(AppUtils.checkPassword(context, SEED_PASSWORD));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayAndRewardsActivity.class.getName(), next.getComponent().getClassName());
        waitForTeltaraStart();
    }

    @Test
    public void badEmailAndWrongPasswordAreRefused() throws Exception {
        // An address with no @ or domain is rejected on the device: the field error is set
        // synchronously and no request is made.
        LoginActivity activity = logIn("jane.frost", SEED_PASSWORD);
        assertEquals("Enter a valid email address",
                ((EditText) activity.findViewById(R.id.emailEditText)).getError().toString());

        // The email is valid and the password is not, so the request reaches the server and the
        // refusal arrives later as a dialog.
        activity = logIn(SEED_EMAIL, "Yogurt124");
        AlertDialog dialog = waitForAlert();
        assertEquals("Login failed", shadowOf(dialog).getTitle().toString());
        assertEquals("The password is wrong.", shadowOf(dialog).getMessage().toString());
        // A refused login stores no session and starts no screen.
        assertFalse(AppUtils.getIsLogin(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
