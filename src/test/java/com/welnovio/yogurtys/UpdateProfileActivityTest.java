package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.AppUtils.DatePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileActivityTest extends StandInServerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the screen in one mode, as the Settings rows start it. */
    private UpdateProfileActivity open(String mode) {
        // The seeded user must be stored before the activity is built, because the fields are
        // filled in from the stored values.
        logInSeedUser();
        // The mode is the extra's key, for example "is_name_edit", with the value true.
        Intent intent = new Intent(app, UpdateProfileActivity.class).putExtra(mode, true);
        return Robolectric.buildActivity(UpdateProfileActivity.class, intent).setup().get();
    }

    private static EditText field(UpdateProfileActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private String serverValue(String key) {
        return server.getUserRecord(StandInServer.SEED_USER_ID).get(key).getAsString();
    }

    /** Taps save and waits for the success toast; the screen closes. */
    private static void saveAndWaitForSuccess(UpdateProfileActivity activity) throws Exception {
        // Completion is detected by the screen finishing, and only then is the toast read.
        activity.findViewById(R.id.saveImageView).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameModeUpdatesServerAndStoredName() throws Exception {
        UpdateProfileActivity activity = open("is_name_edit");
        EditText first = field(activity, R.id.FirstNameUpdateEditText);
        assertEquals("Jane", first.getText().toString());
        assertEquals("Frost", field(activity, R.id.LastNameUpdateEditText).getText().toString());

        first.setText("");
        activity.findViewById(R.id.saveImageView).performClick();
        // The empty field is flagged at the tap, without waiting on the looper.
        assertEquals("Required !", first.getError().toString());

        first.setText("Janet");
        saveAndWaitForSuccess(activity);
        assertEquals("Janet", serverValue("firstname"));
        assertEquals("Janet", AppUtils.getFirstName(app));
    }

    @Test
    public void passwordModeChecksOldAndConfirmationThenStoresNewPassword() throws Exception {
        UpdateProfileActivity activity = open("is_password_edit");
        EditText old = field(activity, R.id.oldPasswordUpdateEditText);
        EditText confirm = field(activity, R.id.confirmPasswordUpdateEditText);
        old.setText("wrong");
        field(activity, R.id.newPasswordUpdateEditText).setText("Frozen456");
        confirm.setText("Frozen456");
        activity.findViewById(R.id.saveImageView).performClick();
        // A wrong old password is flagged at the field, before any request is made.
        assertEquals("invalid password", old.getError().toString());

        old.setText(StandInServer.SEED_PASSWORD);
        confirm.setText("Frozen457");
        activity.findViewById(R.id.saveImageView).performClick();
        assertEquals("password does not match", confirm.getError().toString());
        // Pending main-looper work is run so that any answer to a request would have landed; the
        // server's password is still the seed one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandInServer.SEED_PASSWORD, serverValue("password"));

        confirm.setText("Frozen456");
        saveAndWaitForSuccess(activity);
        assertEquals("Frozen456", serverValue("password"));
        // The stored password is hashed, so the plain text never appears in it, yet checkPassword
        // accepts it.
        assertFalse(AppUtils.getPassword(app).contains("Frozen456")); // kept hashed
        assertTrue(AppUtils.checkPassword(app, "Frozen456"));
    }

    @Test
    public void birthdateModeThroughDatePicker() throws Exception {
        UpdateProfileActivity activity = open("is_birthdate_edit");
        EditText birthdate = field(activity, R.id.birthDateUpdateEditText);
        assertEquals("April 12,1990", birthdate.getText().toString());

        birthdate.performClick();
        // The fragment is added asynchronously; without this line findFragmentByTag could return
        // null.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerFragment picker = (DatePickerFragment) activity.getFragmentManager().findFragmentByTag("");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        assertEquals(1990, dialog.getDatePicker().getYear()); // starts at the stored date
        // DatePicker months start at 0, so 3 is April and the 5 below is June.
        assertEquals(3, dialog.getDatePicker().getMonth());
        assertEquals(12, dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(1991, 5, 3);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked date shows as month name, two-digit day and year, so 1991, 5, 3 gives "June
        // 03,1991".
        assertEquals("June 03,1991", birthdate.getText().toString());

        saveAndWaitForSuccess(activity);
        // Both the server and the preferences get the date as "yyyy-MM-dd" with the time set to
        // 00:00:00.
        assertEquals("1991-06-03 00:00:00", serverValue("birthdate"));
        assertEquals("1991-06-03 00:00:00", AppUtils.getBirthdate(app));
    }

    @Test
    public void birthdateSavedWithoutPickingSendsTheStoredDate() throws Exception {
        // the stored date goes back in the picker's form, not as shown ("April 12,1990"); its time of day is dropped
        server.setUserField(StandInServer.SEED_USER_ID, "birthdate", "1990-04-12 08:30:00");
        UpdateProfileActivity activity = open("is_birthdate_edit");
        saveAndWaitForSuccess(activity);
        // The stored time 08:30:00 is dropped, and only the date is sent.
        assertEquals("1990-04-12 00:00:00", serverValue("birthdate"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsTheScreen() throws Exception {
        UpdateProfileActivity activity = open("is_name_edit");
        // The user id is changed after the screen opened, so the fields still hold the seed user's
        // values; the server refuses id 999 with the message "Unknown user.".
        AppUtils.setUserID(app, "999");
        field(activity, R.id.FirstNameUpdateEditText).setText("Janet");
        activity.findViewById(R.id.saveImageView).performClick();
        AlertDialog dialog = waitForAlert();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Unknown user.", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // After the refusal the screen stays open and the stored name keeps its old value.
        assertEquals("Jane", AppUtils.getFirstName(app));
    }
}
