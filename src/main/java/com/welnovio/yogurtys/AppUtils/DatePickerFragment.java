/*
 * Builds a platform DatePickerDialog that opens on today's date unless the fragment's arguments
 * supply "year", "month" or "day". Each of these overrides only its own part, and picking a date
 * goes to the listener given through setCallBack.
 */
package com.welnovio.yogurtys.AppUtils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date picker dialog; the start date comes from the int arguments "year", "month" (0-based) and "day".
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Must be set before the dialog is created; if it is null, choosing a date reaches no
     * listener.
     */
    private DatePickerDialog.OnDateSetListener ondateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps today's value, so arguments with only "year" open on today's
            // month and day in that year.
            year = args.getInt("year", year);
            month = args.getInt("month", month);
            day = args.getInt("day", day);
        }
        return new DatePickerDialog(getActivity(), ondateSet, year, month, day);
    }
}
