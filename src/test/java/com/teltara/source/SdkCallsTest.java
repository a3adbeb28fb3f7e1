/*
 * Tests SDK entry points as the app uses them: a push tapped while logged out, the notification
 * activity setting, log-out and location reporting. Pushes and log-ins go through the TeltaRaTest
 * helpers. Each test then checks what Robolectric's shadows recorded: started intents, toasts,
 * dialogs and the server's calls.
 */
package com.teltara.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.teltara.source.activity.InboxListActivity;
import com.teltara.source.activity.TeltaRaPrivateFreamwork;
import com.teltara.source.service.DialogService;
import com.teltara.source.utils.ConstantMethod;
import com.welnovio.yogurtys.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends TeltaRaTest {

    @Test
    public void notificationTappedWhileLoggedOutOpensTheDialogAfterTheLogIn() throws Exception {
        // Puts the app in the background before the push, so the push lands in the status bar
        // where the test can tap it.
        inForeground(false);
        push("isSdkNotification", "true", "eventId", "301");
        waitFor(() -> !statusBar().isEmpty());
        // The splash activity is built with the intent the tap would start, which carries
        // notification id 301.
        Intent tap = tapOf(statusBar().get(0));
        SplashWithSignUpActivity splash = Robolectric.buildActivity(SplashWithSignUpActivity.class, tap).setup().get();
        waitFor(() -> splash.findViewById(R.id.signUpLoginLinear).getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.signupTextView).performClick();
        Intent signUp = shadowOf(splash).getNextStartedActivity();
        // Sign-up receives the notification model, so the id survives the detour through sign-up.
        assertEquals(SignUpActivity.class.getName() + " 301", signUp.getComponent().getClassName() + " " + model(signUp).getZ_notificationid_pk());
        splash.findViewById(R.id.loginTextView).performClick();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Logging in with the intent the splash built lets the log-in hand the pending
        // notification on to DialogService.
        logIn(login);
        Intent dialog = nextDialogIntent();
        // PUSH_ID and the model's title together show the dialog is for event 301.
        assertEquals("301 New flavours this week", dialog.getStringExtra("PUSH_ID") + " " + model(dialog).getNotificationSetting().getTitle());
    }

    @Test
    public void setNotificationIntentClassKeepsActivitiesOnly() throws Exception {
        TeltaRaPrivateFreamwork.SetNotificationIntentClass(app, InboxListActivity.class);
        // A Service class is rejected with a RuntimeException, and the stored activity stays as it
        // was.
        assertThrows(RuntimeException.class, () -> TeltaRaPrivateFreamwork.SetNotificationIntentClass(app, DialogService.class));
        assertEquals(InboxListActivity.class.getName(), ConstantMethod.GetNotificationActivity(app).getComponent().getClassName());
        TeltaRaPrivateFreamwork.SetNotificationIntentClass(app, LoginActivity.class); // an AppCompatActivity
        assertEquals(LoginActivity.class.getName(), ConstantMethod.GetNotificationActivity(app).getComponent().getClassName());
    }

    @Test
    public void logOutUnregistersFromGcm() throws Exception {
        logIn(new Intent());
        // Log-in leaves a GCM token, so the empty checks below show that log-out cleared it.
        assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logoutTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTextView).performClick();

        assertEquals("", GCMRegistrar.getRegistrationId(app));
        assertEquals("", ConstantMethod.getRegistrationId(app));
        // The second updateUserInfo call comes from the log-out; after it the server holds N/A for
        // both names.
        waitFor(() -> server.getTeltaraCalls("updateUserInfo").size() == 2);
        JsonObject info = server.getClientUserInfo(clientId());
        assertEquals("N/A N/A", info.get("firstName").getAsString() + " " + info.get("lastName").getAsString());
    }

    @Test
    public void setLocationReportsTheGpsFixOrAsksForTheSettings() throws Exception {
        LoginActivity activity = logIn(new Intent());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5017);
        fix.setLongitude(-73.5673);
        // The shadow location manager returns this fix for GPS, and the toast shows it to six
        // decimals.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        new TeltaRaPrivateFreamwork().SetLocation(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("45.501700,-73.567300"));

        // With both providers off there is no fix, so SetLocation shows the GPS settings dialog
        // instead of a toast.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new TeltaRaPrivateFreamwork().SetLocation(activity);
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
