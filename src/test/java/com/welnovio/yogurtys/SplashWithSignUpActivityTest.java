package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashWithSignUpActivityTest extends StandInServerTest {

    /** The launcher opens with its layout; with the server out of reach the row stays hidden and an error shows. */
    @Test
    public void launcherOpensWithItsLayout() throws Exception {
        // The server is stopped before the activity is built, so the splash's first request fails
        // and the error alert below is its answer.
        server.stop();
        SplashWithSignUpActivity activity = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.signupTextView));
        assertNotNull(activity.findViewById(R.id.loginTextView));
        assertNotNull(activity.findViewById(R.id.textViewBrowseApp));
        // waitForAlert skips the progress dialog, which is also an AlertDialog.
        AlertDialog dialog = waitForAlert();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Oops something went wrong!", shadowOf(dialog).getMessage().toString());
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.signUpLoginLinear);
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void newUserGetsTheSettingsStoredAndTheSignUpLoginRow() throws Exception {
        SplashWithSignUpActivity splash = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        View row = splash.findViewById(R.id.signUpLoginLinear);
        // The row turns visible only after the server's answer is handled on the main looper,
        // which waitFor keeps running for up to 20 s.
        waitFor(() -> row.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The terms screen is built after the splash's answer was handled, and its WebView is
        // expected to load this terms URL.
        TermsOfService terms = Robolectric.buildActivity(TermsOfService.class).setup().get();
        WebView webView = (WebView) terms.findViewById(R.id.webViewTerms);
        assertEquals("http://shop.example/terms", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loggedInUserGoesHome() throws Exception {
        AppUtils.isLogin(RuntimeEnvironment.getApplication(), true);
        SplashWithSignUpActivity splash = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PayAndRewardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.signUpLoginLinear).getVisibility());
    }

    @Test
    public void newerServerVersionShowsUpdateDialogInsteadOfGoingOn() throws Exception {
        // The test expects version 1.2 to be newer than the app's own, so the update dialog must
        // come up instead of the move home, even with the user logged in.
        server.setAndroidAppVersion("1.2");
        AppUtils.isLogin(RuntimeEnvironment.getApplication(), true);
        SplashWithSignUpActivity splash = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        // The update dialog is a plain Dialog with its own layout, so the wait looks for a showing
        // dialog that holds dialogTitle instead of an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update Available", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString()
                .contains("update to version 1.2 now"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.GONE, splash.findViewById(R.id.signUpLoginLinear).getVisibility());
    }
}
