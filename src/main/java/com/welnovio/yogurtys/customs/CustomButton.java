/*
 * Applies a font chosen in layout XML to a button. The integer custom_font attribute selects a
 * string resource named customfont_<n>, and that string is used as an asset path to load a
 * Typeface. If the lookup fails or gives an empty string, customfont_default is used instead. All
 * of this runs once in the constructor and is skipped in the layout editor preview.
 */
package com.welnovio.yogurtys.customs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.welnovio.yogurtys.R;

public class CustomButton extends Button {
    public CustomButton(Context context,  AttributeSet attrs) {
        super(context, attrs);

		/* Set the font according to the 'font' resource constant */
        if (!isInEditMode()) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomButton);
            int custom_font = -1;
            try {
                // When the attribute is absent, -2 is returned, so the lookup name becomes
                // customfont_-2; a value of 3 gives customfont_3.
                custom_font = arr.getInt(R.styleable.CustomButton_custom_font, -2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

           String font = "";
            try {
                // An unmatched name yields identifier 0, whose getString throws, so font stays
                // empty and the default branch below applies.
                font = getResources().getString(getResources().getIdentifier("customfont_" + custom_font, "string", context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if(font==null) {
                font = getResources().getString(R.string.customfont_default);
            }else if(font.equalsIgnoreCase("")){
                font = getResources().getString(R.string.customfont_default);
            }

            arr.recycle();
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
                setTypeface(tf);
            }catch (Exception e) {
                e.printStackTrace();
            }
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        }
    }
}
