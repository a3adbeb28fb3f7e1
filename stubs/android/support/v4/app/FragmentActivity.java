// Stand-in for the support library's FragmentActivity: the app only compares a
// class's superclass with it, so an empty Activity subclass is all it needs.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
