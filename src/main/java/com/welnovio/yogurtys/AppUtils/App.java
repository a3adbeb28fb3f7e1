package com.welnovio.yogurtys.AppUtils;

import android.app.Application;

/**
 * The application class: keeps the singleton and records the screens the user opens.
 */
public class App extends Application {

    private static final String TAG = "ScreenView";

    private static App mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    /**
     * Records that a screen was shown.
     */
    public void trackScreenView(String screenName) {
        Debugger.logI(TAG, screenName);
    }
}
