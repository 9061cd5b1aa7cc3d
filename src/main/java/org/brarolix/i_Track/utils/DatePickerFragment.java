/*
 * Shows a date picker dialog that opens on today and limits the selectable range according to
 * which button asked for it. newInstance stores the button id and a start date in the arguments,
 * and onCreateDialog reads them back to set the minimum and maximum dates. The chosen date goes
 * straight to the listener given to newInstance.
 */
package org.brarolix.i_Track.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.brarolix.i_Track.R;

public class DatePickerFragment extends DialogFragment {

    // Held by this instance only: a picker that the system recreates has none, and calls back no old screen
    private DatePickerDialog.OnDateSetListener mDateEditListener;

    /**
     * startDate is read only for the manpower and machinery end-date buttons; the other ids ignore
     * it.
     */
    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener myListener, Integer datePickerBtnId, Date startDate) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.mDateEditListener = myListener;
        // The arguments outlive the fragment's recreation, even after the process is gone
        Bundle arguments = new Bundle();
        arguments.putInt("datePickerId", datePickerBtnId);
        arguments.putSerializable("startDate", startDate);
        datePickerFragment.setArguments(arguments);
        return (datePickerFragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        final Calendar cal = Calendar.getInstance();
        // Calendar months count from zero, which is also what DatePickerDialog expects, so month
        // is passed unchanged.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);


        // Create a new instance of DatePickerDialog
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), mDateEditListener, year, month, day);

        try {

            Field mDatePickerField = dialog.getClass().getDeclaredField("mDatePicker");
            mDatePickerField.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (getArguments().getInt("datePickerId")) {
            case R.id.physical_from_date_id:
                // From-date: the earliest day is the first of the current month, e.g. opening on
                // the 17th allows picking back to the 1st; the time of day stays at now, which
                // does not change the day.
                cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                break;
            case R.id.physical_to_date_id:
                // To-date: the latest day is the last of the current month, 28 to 31 depending on
                // the month.
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                break;
            case R.id.manpower_to_date_id:
            case R.id.machinery_to_date_id:
                // End date runs from the given start date to 31 days after it; a start on the 1st
                // of a 31-day month allows up to the 1st of the following month.
                cal.setTime((Date) getArguments().getSerializable("startDate"));
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                cal.add(Calendar.DATE, 31);
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                break;

        }

        return dialog;
    }


}
