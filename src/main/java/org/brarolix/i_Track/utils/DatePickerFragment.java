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

    private static DatePickerDialog.OnDateSetListener mDateEditListener;
    private static Integer mDatePickerId;
    private static Date mStartDate;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener myListener, Integer datePickerBtnId, Date startDate) {
        mDateEditListener = myListener;
        mDatePickerId = datePickerBtnId;
        mStartDate = startDate;
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        return (datePickerFragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        final Calendar cal = Calendar.getInstance();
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

        switch (mDatePickerId) {
            case R.id.physical_from_date_id:
                cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                break;
            case R.id.physical_to_date_id:
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                break;
            case R.id.manpower_to_date_id:
            case R.id.machinery_to_date_id:
                cal.setTime(mStartDate);
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                cal.add(Calendar.DATE, 31);
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                break;

        }

        return dialog;
    }


}
