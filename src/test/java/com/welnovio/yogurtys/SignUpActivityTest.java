/*
 * Tests sign-up. A complete form with the agree box checked is sent to the server, which creates
 * the user, and the app then stores the account and opens the home screen. Local checks stop an
 * empty first name, a confirm password that does not match, and an unchecked agree box, and none
 * of these reaches the server. An email already in use brings the server's message in a dialog.
 * Each test must assign the activity field before calling field or fillForm.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInServer.SEED_EMAIL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends StandInServerTest {

    /**
     * field and fillForm read from this, so it has to be set first in every test.
     */
    private SignUpActivity activity;

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Fills all nine fields with valid values. The confirm password matches the password, and the
     * birthdate has a one-digit day.
     */
    private void fillForm(String email) {
        field(R.id.FirstNameEditText).setText("Noah");
        field(R.id.LastNameEditText).setText("Berry");
        field(R.id.emailEditText).setText(email);
        field(R.id.passwordEditText).setText("Frozen42");
        field(R.id.confirmPasswordEditText).setText("Frozen42");
        field(R.id.phonenumberEditText).setText("5145550123");
        field(R.id.BirthdateEditText).setText("1995-07-3");
        field(R.id.CountryEditText).setText("Canada");
        field(R.id.CityEditText).setText("Laval");
    }

    @Test
    public void completeFormRegistersStoresAndOpensHome() throws Exception {
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fillForm("noah.berry@mail.example");
        ((CheckBox) activity.findViewById(R.id.agreeCheckBox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.termsCheckBox)).setChecked(true);
        // Submits the form with both boxes checked.
        activity.findViewById(R.id.signupTextView).performClick();
        // Registration completes asynchronously, and the activity finishing marks the end of it.
        waitFor(() -> activity.isFinishing());

        // The user is looked up by email because the server assigns the user_id.
        JsonObject user = server.findUserByEmail("noah.berry@mail.example");
        assertEquals("Noah", user.get("firstname").getAsString());
        assertEquals("Berry", user.get("lastname").getAsString());
        // The server receives the plain password, while the copy kept on the device is hashed.
        assertEquals("Frozen42", user.get("password").getAsString());
        // The entered birthdate 1995-07-3 is stored with the day padded to 03 and a midnight time
        // added.
        assertEquals("1995-07-03 00:00:00", user.get("birthdate").getAsString());
        assertEquals("5145550123", user.get("phone").getAsString());
        // With both boxes checked the server records is_subscribe as "true".
        assertEquals("true", user.get("is_subscribe").getAsString());

        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.getIsLogin(context));
        assertEquals(user.get("user_id").getAsString(), AppUtils.getUserID(context));
        assertEquals("Noah", AppUtils.getFirstName(context));
        assertEquals("Berry", AppUtils.getLastName(context));
        assertEquals("noah.berry@mail.example", AppUtils.getEmail(context));
        assertEquals(user.get("client_id_alias").getAsString(), AppUtils.getALIAS_ID(context));
        assertFalse(AppUtils.getPassword(context).contains("Frozen42")); // kept hashed
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayAndRewardsActivity.class.getName(), next.getComponent().getClassName());
        // Like the login success path, the test waits for the Teltara start before it ends.
        waitForTeltaraStart();
    }

    @Test
    public void incompleteFormIsStoppedBeforeTheServer() {
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Clicking on an empty form flags the first name field as required.
        activity.findViewById(R.id.signupTextView).performClick();
        assertEquals("Required !", field(R.id.FirstNameEditText).getError().toString());

        fillForm("noah.berry@mail.example");
        // The confirm password differs by one character, so its field gets the mismatch error.
        field(R.id.confirmPasswordEditText).setText("Frozen43");
        activity.findViewById(R.id.signupTextView).performClick();
        assertEquals("Password not match !", field(R.id.confirmPasswordEditText).getError().toString());

        field(R.id.confirmPasswordEditText).setText("Frozen42");
        // Every field is now valid but neither box is checked, and the refusal comes as a toast,
        // not as a field error.
        activity.findViewById(R.id.signupTextView).performClick();
        assertEquals("Please accept terms and condition", ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server or left the screen.
        assertNull(server.findUserByEmail("noah.berry@mail.example"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void takenEmailShowsTheServersMessage() throws Exception {
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fillForm(SEED_EMAIL);
        ((CheckBox) activity.findViewById(R.id.agreeCheckBox)).setChecked(true);
        activity.findViewById(R.id.signupTextView).performClick();
        AlertDialog dialog = waitForAlert();
        assertEquals("Sign up failed", shadowOf(dialog).getTitle().toString());
        assertEquals("An account already uses this e-mail address.", shadowOf(dialog).getMessage().toString());
        // The seed record's first name is unchanged, so the refused sign-up did not overwrite the
        // existing account.
        assertEquals("Jane", server.findUserByEmail(SEED_EMAIL).get("firstname").getAsString());
        // A refused sign-up stores no session and starts no screen.
        assertFalse(AppUtils.getIsLogin(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
