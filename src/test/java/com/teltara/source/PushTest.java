/*
 * Robolectric tests for incoming pushes and the notification dialog they lead to. Each test sets
 * the foreground state before calling push. In the foreground a push starts a dialog intent, which
 * the test runs to get its view; in the background it posts a status-bar notification, whose tap
 * intent the test inspects. The server records the app's calls, so the tests check which
 * notification was fetched and what was reported when a dialog action runs.
 */
package com.teltara.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.teltara.source.service.DialogService;
import com.welnovio.yogurtys.SplashWithSignUpActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.time.Duration;

/** Pushes (GCMNotificationIntentService) and the notification dialog they open (DialogService). */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends TeltaRaTest {

    /**
     * Logs in with an empty intent and clears recorded starts, so later start checks see only what
     * the push itself caused.
     */
    @Before
    public void loggedIn() throws Exception {
        logIn(new Intent());
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Joins the title and text extras as "title: text" so a whole status-bar entry fits one
     * assertion.
     */
    private static String line(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void sdkPushInTheBackgroundFetchesItsNotificationForTheStatusBar() throws Exception {
        inForeground(false);
        push("isSdkNotification", "true", "eventId", "301");
        waitFor(() -> !statusBar().isEmpty());
        // Index 1 is this push's fetch; index 0 is the one made during log-in, so the fetch asks
        // for event 301.
        assertEquals("301", server.getTeltaraCalls("retrieveNotifications").get(1).getAsJsonObject("data").get("pushId").getAsString());
        assertEquals("New flavours this week: New flavours are in!", line(statusBar().get(0)));
        Intent tap = tapOf(statusBar().get(0));
        assertEquals(SplashWithSignUpActivity.class.getName(), tap.getComponent().getClassName()); // no class set: the launcher
        // The tap intent carries the notification model and the push id, both 301.
        assertEquals("301 301", model(tap).getZ_notificationid_pk() + " " + tap.getStringExtra("PUSH_ID"));
    }

    @Test
    public void pushWithoutEventIdShowsItsMessage() throws Exception {
        inForeground(true);
        push("isSdkNotification", "true", "message", "Free cone today");
        View dialog = runDialog(nextDialogIntent());
        // Without an eventId nothing is fetched: the dialog shows the app name as its title and
        // the push's message, with no action button and no status-bar entry.
        assertEquals("Yogurtys: Free cone today", text(dialog, R.id.dialogTitle) + ": " + text(dialog, R.id.dialogDescription));
        assertEquals(View.GONE, dialog.findViewById(R.id.customButton).getVisibility());
        assertTrue(statusBar().isEmpty());

        inForeground(false);
        push("isSdkNotification", "true", "message", "Free cone today");
        assertEquals("Yogurtys: Free cone today", line(statusBar().get(0)));
        // In the background the same message goes to the status bar, and the tap's model keeps it
        // in its notification setting.
        assertEquals("Free cone today", model(tapOf(statusBar().get(0))).getNotificationSetting().getMessage());
    }

    @Test
    public void pushesNotMarkedAsTheSdksAreIgnored() throws Exception {
        inForeground(false);
        push("isSdkNotification", "false", "eventId", "302");
        push("eventId", "302");
        // Pushes with the flag false, with no flag, or with message_type deleted_messages start no
        // service.
        push("isSdkNotification", "true", "eventId", "302", "message_type", "deleted_messages");
        assertNull(shadowOf(app).getNextStartedService());

        inForeground(false);
        push("isSdkNotification", "true", "eventId", "304"); // one of the SDK's, after them
        waitFor(() -> !statusBar().isEmpty());
        // Only two fetches in total show that none of the ignored pushes reached the server.
        assertEquals(2, server.getTeltaraCalls("retrieveNotifications").size()); // the log-in's and this one's
        assertEquals("Yogurtys: Double points every Tuesday this summer.", line(statusBar().get(0)));
    }

    /**
     * Checks that the dialog intent carries the event id as PUSH_ID before running it.
     */
    private View dialogForPush(String eventId) throws Exception {
        inForeground(true);
        push("isSdkNotification", "true", "eventId", eventId);
        Intent intent = nextDialogIntent();
        assertEquals(eventId, intent.getStringExtra("PUSH_ID"));
        return runDialog(intent);
    }

    /**
     * Waits for the first stats report and returns its data object.
     */
    private JsonObject stats() throws Exception {
        waitFor(() -> !server.getTeltaraCalls("trackUserStats").isEmpty());
        return server.getTeltaraCalls("trackUserStats").get(0).getAsJsonObject("data");
    }

    @Test
    public void foregroundPushOpensTheDialogWhoseLinkActionOpensTheBrowserAndIsReported() throws Exception {
        View dialog = dialogForPush("301");
        assertEquals("New flavours this week", text(dialog, R.id.dialogTitle));
        assertEquals("Mango sorbet and pistachio swirl are back in every store.", text(dialog, R.id.dialogDescription));
        assertEquals("Go to Link", text(dialog, R.id.customButton)); // the configured English title of action 3
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.customButton).getVisibility());

        dialog.findViewById(R.id.customButton).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.shop.example/flavours", browser.getAction() + " " + browser.getDataString());
        // The action both opens the browser and closes the dialog.
        assertNull(dialogView());
        JsonObject stats = stats();
        // The report carries the push id, action id 3, the action's title and the logged-in user's
        // e-mail.
        assertEquals("301 3 Go to Link jane.frost@shop.example", stats.get("pushId").getAsString() + " "
                + stats.get("ctaId").getAsString() + " " + stats.get("ctaAction").getAsString() + " " + stats.get("email").getAsString());
    }

    @Test
    public void imageNotificationLoadsItsImageFromTheServerAndClosesWithoutReport() throws Exception {
        View dialog = dialogForPush("302");
        assertEquals("Treat of the month", text(dialog, R.id.dialogTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.media_content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.customButton).getVisibility()); // no action configured
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso hands results on in timed batches
            return dialog.findViewById(R.id.loadtext).getVisibility() == View.GONE;
        });
        assertEquals(48, imageWidth(dialog, R.id.mediaImageview)); // the server's treat.png

        dialog.findViewById(R.id.closebutton).performClick();
        assertNull(dialogView());
        // Closing with the close button reports nothing; only action buttons send stats.
        assertTrue(server.getTeltaraCalls("trackUserStats").isEmpty());
    }

    @Test
    public void emailActionOpensAMailChooserToTheConfiguredAddress() throws Exception {
        View dialog = dialogForPush("303");
        assertEquals("Email Us", text(dialog, R.id.customButton));
        dialog.findViewById(R.id.customButton).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The e-mail action wraps an ACTION_SEND intent, with the configured address and subject,
        // in a chooser.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + mail.getAction());
        assertArrayEquals(new String[]{"hello@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for Yogurtys", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(dialogView());
        // The report carries action id 7 for the e-mail action.
        assertEquals("7", stats().get("ctaId").getAsString());
    }

    @Test
    public void linkActionWithoutValueOpensNothing() {
        View dialog = runDialog(new Intent().putExtra("PUSH_ID", "301")
                .putExtra("NOTIFICATIONMODEL", notification("app", "", "", "3", "Go to Link", null)));
        dialog.findViewById(R.id.customButton).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dialogShowsAPushBeforeAnyConfigIsStoredAndSurvivesARestartWithoutIntent() throws Exception {
        // assertTrue makes sure the stored action configuration really existed and is now gone
        // before the push arrives.
        assertTrue(new File(app.getFilesDir(), "serlization/NotificationConfigArray.ser").delete());
        View dialog = dialogForPush("301");
        assertEquals("New flavours this week", text(dialog, R.id.dialogTitle));
        // With no stored configuration the dialog still shows the notification but offers no
        // action button.
        assertEquals(View.GONE, dialog.findViewById(R.id.customButton).getVisibility());
        // A null intent, as in a sticky restart, must not throw.
        Robolectric.buildService(DialogService.class).create().get().onStartCommand(null, 0, 1); // a sticky restart
    }

    @Test
    public void videoNotificationPlaysItsUrl() {
        // A video notification passed straight in, without a push id, still builds its video page.
        View dialog = runDialog(new Intent().putExtra("NOTIFICATIONMODEL", notification("app", "video/mp4", VIDEO, null, null, null)));
        assertTrue(videoPage(dialog).contains("<source src='" + VIDEO + "'>"));
    }
}
