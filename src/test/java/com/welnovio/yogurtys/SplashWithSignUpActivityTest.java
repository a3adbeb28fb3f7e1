package com.welnovio.yogurtys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashWithSignUpActivityTest {

    @Test
    public void launcherOpensWithItsLayout() {
        SplashWithSignUpActivity activity = Robolectric.buildActivity(SplashWithSignUpActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.signupTextView));
        assertNotNull(activity.findViewById(R.id.loginTextView));
        assertNotNull(activity.findViewById(R.id.textViewBrowseApp));
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.signUpLoginLinear);
        assertEquals(View.GONE, row.getVisibility());
    }
}
