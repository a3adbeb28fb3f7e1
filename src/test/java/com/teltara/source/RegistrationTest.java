/*
 * Tests the SDK's device registration and user-info updates under Robolectric, against the server
 * the base class runs. Each test calls the framework's static entry points, then polls with
 * waitFor or settle until the results show up, since the network work completes asynchronously.
 * Those results are the server's recorded calls, the stored registration ids and the serialized
 * config. The helpers user, update and refused build a UserInfo, send it, and check that invalid
 * input throws before anything reaches the server.
 */
package com.teltara.source;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.teltara.source.Interface.NotificationList;
import com.teltara.source.activity.TeltaRaPrivateFreamwork;
import com.teltara.source.model.*;
import com.teltara.source.utils.ConstantMethod;
import com.welnovio.yogurtys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends TeltaRaTest {

    /**
     * Builds a UserInfo with only the four fields these tests vary; any of them may be null to
     * exercise rejection.
     */
    private static UserInfo user(String first, String last, String email, String alias) {
        UserInfo user = new UserInfo();
        user.setFirstName(first);
        user.setLastName(last);
        user.setEmail(email);
        user.setClient_id_alias(alias);
        return user;
    }

    @Test
    public void intilizeFrameworkRegistersTheDeviceAndHandsBackTheUsersNotifications() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One-element array so the lambda callback can record the JSON it receives; the test reads
        // it only after waitFor.
        Object[] registered = new Object[1];
        List<String> inbox = new ArrayList<>();
        // Collects each notification's title in delivery order, so the inbox assertion below
        // checks both content and order.
        NotificationList list = (json, notifications) -> {
            for (NotificationDetailsObject n : notifications) inbox.add(n.getNotificationSetting().getTitle());
        };
        // as LoginActivity.sdkRegister does after a log-in
        TeltaRaPrivateFreamwork.intilizeFramework(activity, user("Jane", "Frost", "jane.frost@shop.example", "YG1001"),
                "YOUR_SENDER_ID", (url, json, status) -> registered[0] = json, list, "YOUR_APP_SECRET", true);
        // All three conditions must hold before asserting: the callback fired, notifications
        // arrived, and the config was serialized. They land on separate asynchronous paths, so
        // waiting on one alone could race the others.
        waitFor(() -> registered[0] != null && !inbox.isEmpty() && ConstantMethod.read(app, NotificationConfigArray.class) != null);

        String clientId = clientId();
        String token = GCMRegistrar.getRegistrationId(app);
        // The token sent in the registerDevice call must match the one GCMRegistrar holds locally.
        assertEquals(token, server.getTeltaraCalls("registerDevice").get(0).getAsJsonObject("data").get("deviceToken").getAsString());
        // Both stored ids are joined into one string so a failure shows them side by side.
        assertEquals(token + " " + clientId, ConstantMethod.getRegistrationId(app) + " " + ConstantMethod.getUserId(app));
        JsonObject info = server.getClientUserInfo(clientId);
        assertEquals("Jane Frost jane.frost@shop.example YG1001", info.get("firstName").getAsString() + " "
                + info.get("lastName").getAsString() + " " + info.get("email").getAsString() + " " + info.get("client_id_alias").getAsString());
        // Titles come in the server's order; List.toString gives the bracketed, comma-separated
        // form.
        assertEquals("[New flavours this week, Treat of the month, Tell us what you think, Yogurtys]", inbox.toString());
        NotificationConfigArray config = ConstantMethod.read(app, NotificationConfigArray.class);
        assertEquals("Go to Link", config.GetNotificatonconfig("3").getTitle_en());
        assertEquals("hello@shop.example", config.getEmailAssetSettings().getEmail());

        server.stop(); // a config request that fails keeps the stored config
        // Runs the config refresh directly while the server is down; settle is needed because
        // nothing signals the end of a failed request.
        TeltaRaPrivateFreamwork.GetConfigcallAction(app);
        settle();
        assertEquals("Go to Link", ConstantMethod.<NotificationConfigArray>read(app, NotificationConfigArray.class).GetNotificatonconfig("3").getTitle_en());
    }

    @Test
    public void failedRegistrationIsHandedToTheAppAndStoresNothing() throws Exception {
        // Stopping the server first makes the registration request fail, so the callback receives
        // a null json.
        server.stop();
        boolean[] called = new boolean[1];
        TeltaRaPrivateFreamwork.intilizeFramework(app, user("Jane", "Frost", "jane.frost@shop.example", "YG1001"),
                "YOUR_SENDER_ID", (url, json, status) -> called[0] = json == null, null, "YOUR_APP_SECRET", true);
        // The flag is set only when json is null, so this wait passes only on the failure path.
        waitFor(() -> called[0]);
        // An empty user id shows that nothing from the failed registration was stored.
        assertEquals("", ConstantMethod.getUserId(app));
    }

    @Test
    public void noDeviceIsRegisteredWithoutAGcmToken() throws Exception {
        TeltaRaPrivateFreamwork.intilizeFramework(app, null, "", null, null, "YOUR_APP_SECRET", true); // no sender id: GCM fails
        // The SDK logs under the RegisterActivity tag when its registration task ends. That log
        // line is the only signal, and settle then gives any stray request time to arrive before
        // checking that none was sent.
        waitFor(() -> ShadowLog.getLogsForTag("RegisterActivity").stream().anyMatch(l -> l.msg.startsWith("AsyncTask completed")));
        settle();
        assertTrue(server.getTeltaraCalls("registerDevice").isEmpty());
    }

    /** Sends the user's info; returns what the server then keeps for the device. */
    private JsonObject update(UserInfo user) throws Exception {
        // Counts calls before sending, so the wait below ends on the first new call rather than on
        // earlier ones.
        int calls = server.getTeltaraCalls().size();
        TeltaRaPrivateFreamwork.UpdateUserInfo(app, user);
        waitFor(() -> server.getTeltaraCalls().size() > calls);
        return server.getClientUserInfo(clientId());
    }

    private void refused(UserInfo user) {
        // The throw must happen inside the call itself, before any request is queued.
        assertThrows(RuntimeException.class, () -> TeltaRaPrivateFreamwork.UpdateUserInfo(app, user));
    }

    @Test
    public void updateUserInfoSendsOnlyNamedUsersWithWellFormedEmailAndAliasOfARegisteredDevice() throws Exception {
        refused(user("Jo", "Frost", "jo@shop.example", "YG1001")); // not registered yet

        // Logging in registers the device and sends the seeded user's info once.
        logIn(new Intent());
        int calls = server.getTeltaraCalls().size();
        // Each case breaks one field: no first name, no last name, an e-mail with no top-level
        // domain, no alias.
        refused(user(null, "Frost", "jo@shop.example", "YG1001"));
        refused(user("Jo", null, "jo@shop.example", "YG1001"));
        refused(user("Jo", "Frost", "jo@shop", "YG1001"));
        refused(user("Jo", "Frost", "jo@shop.example", null));
        // Gives any wrongly sent request time to reach the server before the calls are counted.
        settle();
        assertEquals(calls, server.getTeltaraCalls().size()); // none sent
        assertEquals(1, server.getTeltaraCalls("updateUserInfo").size()); // the log-in's only
        // The stored user is still the seeded one, so the refused updates left local state
        // unchanged.
        assertEquals("Jane", ConstantMethod.<UserInfo>read(app, UserInfo.class).getFirstName());

        // A null e-mail is accepted, and the server then keeps no email field for the device.
        JsonObject kept = update(user("Jo", "Frost", null, "YG1001"));
        assertEquals("Jo", kept.get("firstName").getAsString());
        assertFalse(kept.has("email"));
    }
}
