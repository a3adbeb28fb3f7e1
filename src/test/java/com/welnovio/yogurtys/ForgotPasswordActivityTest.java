/*
 * Tests the forgot-password screen: askForReset types an e-mail, taps reset and waits for the
 * alert that the server's answer produces. A known e-mail gets a success alert and is recorded by
 * the server as a reset request; an unknown one shows the server's message and records nothing.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInServer.SEED_EMAIL;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest extends StandInServerTest {

    private AlertDialog askForReset(String email) throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        activity.findViewById(R.id.resetpasswordTextView).performClick();
        // The alert appears only once the reply arrives, so the helper waits for it rather than
        // reading it at once.
        return waitForAlert();
    }

    @Test
    public void knownEmailShowsStatusAndMessage() throws Exception {
        AlertDialog dialog = askForReset(SEED_EMAIL);
        assertEquals("Success", shadowOf(dialog).getTitle().toString());
        assertEquals("We have sent the instructions to reset your password to " + SEED_EMAIL + ".",
                shadowOf(dialog).getMessage().toString());
        // Exactly one reset request, for the seeded address.
        assertEquals(Collections.singletonList(SEED_EMAIL), server.getPasswordResetRequests());
    }

    @Test
    public void unknownEmailShowsTheServersMessage() throws Exception {
        AlertDialog dialog = askForReset("nobody@mail.example");
        assertEquals("Forgot password", shadowOf(dialog).getTitle().toString());
        assertEquals("No account uses this e-mail address.", shadowOf(dialog).getMessage().toString());
        // The server records a request only for an address it knows.
        assertTrue(server.getPasswordResetRequests().isEmpty());
    }
}
