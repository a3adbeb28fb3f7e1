/*
 * Shared helpers for the SDK tests: logging in as the app does, faking foreground state,
 * delivering GCM pushes, and reading status-bar notifications and started services. They also
 * inspect the dialog view that DialogService adds. Helpers that wait poll with the inherited
 * waitFor, while settle simply idles the main looper for a while when no state change can be
 * polled. Robolectric shadows expose what the app did, such as saved intents, window views and
 * loaded WebView data.
 */
package com.teltara.source;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.teltara.source.activity.*;
import com.teltara.source.model.*;
import com.teltara.source.service.DialogService;
import com.welnovio.yogurtys.LoginActivity;
import com.welnovio.yogurtys.StandInServerTest;

import org.junit.Before;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.*;

import server.StandInServer;

/** The SDK's tests: the seeded user logs in as in the app; pushes come as the GCM service delivers them. */
public abstract class TeltaRaTest extends StandInServerTest {
    protected static final String VIDEO = "http://media.example/files/cone.mp4";
    protected Application app;

    @Before
    public void setUpApp() {
        // Fetched in each test's setup, so every test works with its own application instance.
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs the seeded user in on LoginActivity, which registers the device with the SDK; waits for the registration. */
    protected LoginActivity logIn(Intent intent) throws Exception {
        // Counted before log-in so the wait ends only on this log-in's retrieveNotifications call.
        int before = server.getTeltaraCalls("retrieveNotifications").size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(StandInServer.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(StandInServer.SEED_PASSWORD);
        login.findViewById(R.id.loginTextView).performClick();
        // Waits until the user and the config are both serialized to disk and notifications were
        // fetched; together these mark the registration as finished.
        waitFor(() -> saved("UserInfo") && saved("NotificationConfigArray")
                && server.getTeltaraCalls("retrieveNotifications").size() > before);
        return login;
    }

    private boolean saved(String name) {
        // The SDK serializes each model to files/serlization/<Name>.ser, and the file's existence
        // is the signal.
        return new File(app.getFilesDir(), "serlization/" + name + ".ser").exists();
    }

    protected String clientId() {
        // The server maps the test device's id to the client id it issued.
        return server.getClientId(DEVICE_ID);
    }

    protected void inForeground(boolean foreground) {
        // One running process for this package; its importance makes the app look foreground
        // (IMPORTANCE_FOREGROUND) or backgrounded (IMPORTANCE_CACHED).
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** Delivers a push (extras: key, value, ...) as the device does and runs the service the receiver starts. */
    protected void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        app.sendOrderedBroadcast(intent, null);
        // Runs the receiver, which starts the intent service. Robolectric only records that start,
        // so the next line builds and runs the service by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GCMNotificationIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
    }

    protected List<Notification> statusBar() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    protected Intent tapOf(Notification notification) { // what tapping it starts
        // The saved intent of the notification's PendingIntent, that is, what a tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Waits for the next started service: DialogService, or null is returned. */
    protected Intent nextDialogIntent() throws Exception {
        Intent[] started = new Intent[1];
        // Assigns inside the condition so the first non-null started service is kept; each call
        // removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        // Any other started service yields null, so callers can assert that no dialog was shown.
        return started[0].getComponent().getClassName().equals(DialogService.class.getName()) ? started[0] : null;
    }

    /** Lets network answers land for a moment, where nothing shows that they have. */
    protected static void settle() throws Exception {
        // 25 rounds of idling with 20 ms sleeps give about half a second for background answers to
        // post to the main looper.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a notification with only its type, media and call-to-action fields set; every other
     * field keeps its default.
     */
    protected static NotificationDetailsObject notification(String type, String mime, String path, String actionId, String action, String value) {
        NotificationSetting setting = new NotificationSetting();
        setting.setMime_type(mime);
        setting.setMediaPath(path);
        setting.setZ_actionid_fk(actionId);
        setting.setCall_to_action(action);
        setting.setAction_value(value);
        NotificationDetailsObject notification = new NotificationDetailsObject();
        notification.setType(type);
        notification.setNotification(setting);
        return notification;
    }

    protected static NotificationDetailsObject model(Intent intent) {
        // The SDK passes the model under the NOTIFICATIONMODEL extra.
        return (NotificationDetailsObject) intent.getSerializableExtra("NOTIFICATIONMODEL");
    }

    /** Runs DialogService with the intent; returns the view it adds to the window manager. */
    protected View runDialog(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DialogService.class, intent).create().startCommand(0, 1);
        return dialogView();
    }

    protected View dialogView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // DialogService adds its view to the window manager, not to an activity, so the view is
        // found by its id among the views the shadow records.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.getId() == R.id.notificationdialog) return view;
        }
        // null when no dialog view has been added.
        return null;
    }

    protected static String videoPage(View parent) { // the HTML the media WebView was given
        return shadowOf((WebView) parent.findViewById(R.id.tutorialVideoView)).getLastLoadData().data;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static int imageWidth(View parent, int id) {
        Object image = ((ImageView) parent.findViewById(id)).getDrawable();
        // 0 when the drawable is not a BitmapDrawable, for example when no image was set.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }
}
