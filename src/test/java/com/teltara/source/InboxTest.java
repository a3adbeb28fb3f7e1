/*
 * Robolectric tests for the notification inbox screen, the button that opens it, and the
 * ShowMessage screen that shows one notification and runs its action. Each test starts logged in,
 * with recorded activity starts cleared, so getNextStartedActivity returns only what the test
 * itself starts. Inbox rows come from the test server's stored notifications. The tests wait on
 * conditions because list contents, images and deletes arrive asynchronously. The show helpers
 * build ShowMessage straight from a notification extra, so its actions are checked without going
 * through the inbox.
 */
package com.teltara.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.teltara.source.Custom.InboxButton;
import com.teltara.source.activity.*;
import com.teltara.source.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Collections;

/** InboxListActivity, the InboxButton that opens it and ShowMessage. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends TeltaRaTest {

    @Before
    public void loggedIn() throws Exception {
        logIn(new Intent());
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Waiting for the adapter covers the asynchronous fetch of the list; the looper idle after it
     * lets getChildAt return rows, which would otherwise count 0.
     */
    private ListView openInbox() throws Exception {
        ListView list = Robolectric.buildActivity(InboxListActivity.class).setup().get().findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle(); // lays the rows out
        return list;
    }

    @Test
    public void inboxListsTheUsersNotificationsAndATapOpensOne() throws Exception {
        ListView list = openInbox();
        assertEquals(4, list.getChildCount());
        // Row 0 is checked for its title and date, and row 3 is a text notification whose name
        // field shows its message and whose media view is hidden.
        View first = list.getChildAt(0), text = list.getChildAt(3);
        assertEquals("New flavours this week 2024-06-01 10:00:00", text(first, R.id.textName) + " " + text(first, R.id.textDate));
        assertEquals("Double points every Tuesday this summer.", text(text, R.id.textName)); // a text one: its message
        assertEquals(View.GONE, text.findViewById(R.id.mediaImageview).getVisibility());
        // Row 1 is an image notification; its picture loads asynchronously, so the test waits for
        // the width of the server's 48-pixel image.
        waitFor(() -> imageWidth(list.getChildAt(1), R.id.mediaImageview) == 48); // the image one's picture, from the server

        list.performItemClick(text, 3, 0);
        Intent intent = nextDialogIntent();
        // A notification opened from the inbox carries an empty PUSH_ID, unlike one opened from a
        // push.
        assertEquals("", intent.getStringExtra("PUSH_ID"));
        assertEquals("Double points every Tuesday this summer.", text(runDialog(intent), R.id.dialogDescription));
    }

    @Test
    public void arrowAsksAndYesDeletesTheNotificationOnTheServerAndFromTheList() throws Exception {
        ListView list = openInbox();
        list.getChildAt(0).findViewById(R.id.imageViewArrow).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this notification?", shadowOf(ask).getTitle().toString());
        // Declining leaves all four rows, so only the positive button deletes.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(4, list.getAdapter().getCount());

        list.getChildAt(0).findViewById(R.id.imageViewArrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Confirming deletes the first row (id 301) on the server for this client; the next row
        // moves up to position 0.
        assertEquals(Collections.singleton("301"), server.getDeletedNotificationIds(clientId()));
        assertEquals("Treat of the month", text(list.getChildAt(0), R.id.textName));

        server.stop(); // a delete that fails keeps the row
        list.getChildAt(0).findViewById(R.id.imageViewArrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A failed delete changes nothing, so there is no condition to wait for; the test settles
        // first and then checks that the count stayed at 3.
        settle();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void inboxButtonOpensTheInbox() {
        // The button works from the application context alone, with no activity around it.
        new InboxButton(app).performClick();
        assertEquals(InboxListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationTappedIntoTheInboxShowsInShowMessage() throws Exception {
        // With the inbox set as the notification class, tapping a background push's status-bar
        // entry targets InboxListActivity instead of the launcher.
        TeltaRaPrivateFreamwork.SetNotificationIntentClass(app, InboxListActivity.class);
        inForeground(false);
        push("isSdkNotification", "true", "eventId", "301");
        waitFor(() -> !statusBar().isEmpty());
        Intent tap = tapOf(statusBar().get(0));
        assertEquals(InboxListActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<InboxListActivity> inbox = Robolectric.buildActivity(InboxListActivity.class, tap).setup();
        // Setting up the inbox with the tap intent forwards straight to ShowMessage for that
        // notification.
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowMessage.class.getName(), show.getComponent().getClassName());

        ShowMessage message = Robolectric.buildActivity(ShowMessage.class, show).setup().get();
        View shown = message.getWindow().getDecorView();
        assertEquals("New flavours this week: Mango sorbet and pistachio swirl are back in every store.",
                text(shown, R.id.dialogTitle) + ": " + text(shown, R.id.dialogDescription));
        assertEquals("https://www.shop.example/flavours", clickAction(message).getDataString());
        inbox.pause().stop().restart().start(); // back from the message: the inbox shows
        // No new start on restart shows that the forwarding happens once per tap intent, not every
        // time the inbox comes back.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static ShowMessage show(NotificationDetailsObject notification) {
        return Robolectric.buildActivity(ShowMessage.class, new Intent().putExtra("NOTIFICATIONMODEL", notification)).setup().get();
    }

    /**
     * Passes action and value as the last two arguments of notification and leaves the other
     * fields null.
     */
    private static ShowMessage show(String action, String value) {
        return show(notification("text", null, null, null, action, value));
    }

    /**
     * Returns null when the click started no activity, which the tests use to check for actions
     * that do nothing.
     */
    private static Intent clickAction(ShowMessage message) {
        message.findViewById(R.id.customButton).performClick();
        return shadowOf(message).getNextStartedActivity();
    }

    @Test
    public void showMessageActionsCloseOpenTheLinkOrCall() {
        ShowMessage close = show("Close", null);
        assertNull(clickAction(close));
        assertTrue(close.isFinishing());

        assertEquals("http://www.shop.example", clickAction(show("Go to Link", "www.shop.example")).getDataString());
        String store = "market://details?id=com.welnovio.yogurtys";
        Intent rate = clickAction(show("Rate Us", store));
        assertEquals(Intent.ACTION_VIEW + " " + store, rate.getAction() + " " + rate.getDataString());
        // Rate Us and Go to Link with no value start nothing.
        assertNull(clickAction(show("Rate Us", null)));
        assertNull(clickAction(show("Go to Link", null)));

        ShowMessage call = show("Call", "5145550199");
        // The phone type is changed on the TelephonyManager from the activity's base context, so
        // the two clicks below see GSM first and then no phone, which gives a toast instead of a
        // call.
        TelephonyManager phone = (TelephonyManager) call.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        Intent dial = clickAction(call);
        assertEquals(Intent.ACTION_CALL + " tel:5145550199", dial.getAction() + " " + dial.getDataString());
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertNull(clickAction(call));
        assertEquals("You Can't Call.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMessagePlaysAVideoFromItsUrl() {
        ShowMessage message = show(notification("app", "video/mp4", VIDEO, null, null, null));
        // The video page embeds the notification's URL as the source of an HTML video element.
        assertTrue(videoPage(message.getWindow().getDecorView()).contains("<source src='" + VIDEO + "'>"));
    }
}
