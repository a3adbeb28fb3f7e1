// Stand-in for appcompat's AppCompatActivity: the app only uses plain Activity
// API through it, so it is the platform Activity (getFragmentManager() is the
// platform one).
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
