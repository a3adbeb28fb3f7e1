package com.welnovio.yogurtys;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabHost / ShadowTabSpec / ShadowTabActivity / ShadowActivityGroup fake the tab
 * machinery (getTabHost() returns a detached new TabHost, addTab() only records the spec, setContent(Intent) only
 * stores the Intent). Registering these empty shadows via @Config(shadows=...) replaces them, so the real
 * android.widget.TabHost / android.app.LocalActivityManager code runs.
 */
public final class RealTabShadows {
    /**
     * This class only holds the shadow classes; it has no instances.
     */
    private RealTabShadows() {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    /** SDK 35 ActivityThread.performLaunchActivity asks this (null system context + unsupported IPackageManager call). */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Returning false makes every Intent launch as an ordinary activity.
            return false;
        }
    }
}
