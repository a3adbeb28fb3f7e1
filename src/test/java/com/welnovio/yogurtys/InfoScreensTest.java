/*
 * Tests the information screens: terms of service, how it works, give a gift and load balance.
 * Each screen is built under Robolectric and its text or loaded URL is checked. The activities its
 * controls start are read from the shadow, and its back or cancel control must finish it.
 */
package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends StandInServerTest {

    @Test
    public void termsOfServiceLoadsTheLinkTheSplashStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashWithSignUpActivity.class).setup();
        // The splash fetches and stores the terms URL asynchronously, and TermsOfService reads the
        // stored value, so it must be saved first.
        waitFor(() -> !AppUtils.getTERMSURL(app).isEmpty());

        TermsOfService terms = Robolectric.buildActivity(TermsOfService.class).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.webViewTerms);
        assertEquals("http://shop.example/terms", shadowOf(web).getLastLoadedUrl());
        terms.findViewById(R.id.backImageViewTerms).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void howItWorksShowsItsTextAndIconsOpenTheirScreens() {
        HowItWorks how = Robolectric.buildActivity(HowItWorks.class).setup().get();
        String text = ((TextView) how.findViewById(R.id.textViewCongratulate)).getText().toString();
        // The text is passed as the assertion message, so a failure prints it in full.
        assertTrue(text, text.startsWith("Congratulations, you are a Yogurtys member!"));
        assertTrue(text, text.contains("Each full cup of points gives you a free treat."));

        // Icons and expected screens are parallel arrays; the profile text opens the same rewards
        // screen as the U icon.
        int[] icons = {R.id.imgViewLocation, R.id.imgViewBadge, R.id.imgViewU, R.id.txtProfile};
        Class<?>[] screens = {FindMapActivity.class, PayAndRewardsActivity.class, URewardsActivity.class,
                URewardsActivity.class};
        for (int i = 0; i < icons.length; i++) {
            how.findViewById(icons[i]).performClick();
            // getNextStartedActivity consumes each start, so each click is checked on its own.
            assertEquals(screens[i].getName(), shadowOf(how).getNextStartedActivity().getComponent().getClassName());
        }
        how.findViewById(R.id.backImageViewHowWorks).performClick();
        assertTrue(how.isFinishing());
    }

    @Test
    public void giveAGiftAndLoadBalanceOpenAndClose() {
        GiveaGiftActivity gift = Robolectric.buildActivity(GiveaGiftActivity.class).setup().get();
        assertEquals("Give a Gift", ((TextView) gift.findViewById(R.id.toolbar_title)).getText().toString());
        gift.findViewById(R.id.backImageView).performClick();
        // Finishing only marks the activity; isFinishing is how the tests confirm the back control
        // worked.
        assertTrue(gift.isFinishing());

        LoadBalanceActivity load = Robolectric.buildActivity(LoadBalanceActivity.class).setup().get();
        load.findViewById(R.id.cancelTextView).performClick();
        assertTrue(load.isFinishing());
    }
}
