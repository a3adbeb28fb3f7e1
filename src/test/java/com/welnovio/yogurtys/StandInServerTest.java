package com.welnovio.yogurtys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.teltara.source.activity.TeltaRaPrivateFreamwork;
import com.teltara.source.model.NotificationConfigArray;
import com.teltara.source.model.UserInfo;
import com.teltara.source.utils.ConstantMethod;
import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import server.StandInServer;

/** Starts the server stand-in for each test and sends the app's HTTP requests to it through the JVM's proxy settings. */
public abstract class StandInServerTest {
    /**
     * The id is fixed so the SDK sees the same device in every test.
     */
    protected static final String DEVICE_ID = "9774d56d682e549c";
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getPort() returns the one actually bound.
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Before
    public void newDevice() {
        TeltaRaPrivateFreamwork.gcm = null; // SDK statics: a new process starts without them
        TeltaRaPrivateFreamwork.regId = null;
        // a device has an ANDROID_ID (the TelTaRa SDK's device id without an IMEI); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the properties keeps later code from reaching a port that is now closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper, where network answers and timer ticks arrive, until the condition holds (20 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20,000 ms. Polling every 20 ms gives about 1,000 rounds at most.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // idle() runs what background threads have posted to the main looper; the sleep gives
            // them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Timing out fails the test instead of returning quietly.
        fail("condition not reached");
    }

    /** Waits for the answer's alert: a progress dialog, shown while waiting, is an AlertDialog too. */
    protected static AlertDialog waitForAlert() throws Exception {
        // The latest AlertDialog may be the progress dialog, so this waits past it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Log-in and sign-up start the TelTaRa SDK: let its start finish, so that none of its answers lands in a later test. */
    protected static void waitForTeltaraStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // All three are required: the "get notification" log line and both objects the SDK stores.
        waitFor(() -> !ShadowLog.getLogsForTag("get notification").isEmpty()
                && ConstantMethod.read(context, UserInfo.class) != null
                && ConstantMethod.read(context, NotificationConfigArray.class) != null);
    }

    /** Stores the seeded server user the way LoginActivity.parseLoginResponse does after a log-in. */
    protected void logInSeedUser() {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject user = server.getUserRecord(StandInServer.SEED_USER_ID);
        AppUtils.isLogin(app, true);
        AppUtils.setEarnedPoints(app, user.get("earned_points").getAsString());
        AppUtils.setFreeMeal(app, user.get("free_meal").getAsString());
        AppUtils.setUserID(app, StandInServer.SEED_USER_ID);
        // The file name and keys must match the ones the app reads, or the screens see an empty
        // account.
        app.getSharedPreferences("user_shared_prefrence_detail_yogurty", Context.MODE_PRIVATE).edit()
                .putString("first_name", user.get("firstname").getAsString())
                .putString("last_name", user.get("lastname").getAsString())
                .putString("email_id", user.get("email").getAsString())
                .putString("birthdate", user.get("birthdate").getAsString())
                .putString("password", AppUtils.hashPassword(StandInServer.SEED_PASSWORD))
                .putString("alias_id", user.get("client_id_alias").getAsString())
                .putString("balance_points", user.get("balance_amount").getAsString())
                .commit();
    }
}
