/*
 * Gives an AppCompat edit text the font named by its custom_font XML attribute. The attribute
 * number picks a customfont_<n> string resource, whose value is loaded from assets as a Typeface.
 * customfont_default is used when the lookup fails or yields an empty string. The work runs only
 * in the attrs constructor and not in editor preview.
 */
package com.welnovio.yogurtys.customs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.welnovio.yogurtys.R;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomEditText);
            int custom_font = -1;
            try {
                // If getInt throws, custom_font keeps -1 and customfont_-1 is looked up; with no
                // attribute, -2 gives customfont_-2.
                custom_font = arr.getInt(R.styleable.CustomEditText_custom_font, -2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String font = "";
            try {
                font = getResources().getString(getResources().getIdentifier("customfont_" + custom_font, "string", context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                // Only a missing resource is caught here; font then remains the empty string
                // handled below.
                e.printStackTrace();
            }
            if (font == null) {
                font = getResources().getString(R.string.customfont_default);
            } else if (font.equalsIgnoreCase("")) {
                font = getResources().getString(R.string.customfont_default);
            }
            // The styled attributes are no longer read past this point, so they are released back
            // to the framework here.
            arr.recycle();

            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
                setTypeface(tf);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        }
    }



}
