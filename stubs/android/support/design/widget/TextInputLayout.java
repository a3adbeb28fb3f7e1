// Stand-in for the design library's TextInputLayout: a vertical LinearLayout
// around an EditText; errors are shown on that EditText the platform way
// (EditText.setError), so they can be read back from it.
package android.support.design.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /* The EditText inside this layout, or null when it holds none. */
    public EditText getEditText() {
        return findEditText(this);
    }

    /* Shows the error on the EditText; null or "" clears it. */
    public void setError(CharSequence error) {
        EditText editText = getEditText();
        if (editText == null)
            return;
        editText.setError(TextUtils.isEmpty(error) ? null : error);
    }

    /* Turning errors off clears the one shown. */
    public void setErrorEnabled(boolean enabled) {
        if (!enabled)
            setError(null);
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText)
                return (EditText) child;
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
