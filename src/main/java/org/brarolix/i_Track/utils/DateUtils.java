package org.brarolix.i_Track.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.brarolix.i_Track.constants.AppConstants;

public class DateUtils {

    public String dateToStringConversion(Date date, String pattern) {
        if (date == null) {
            return AppConstants.DEFAULT_STRING;
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    // null for a value that doesn't parse (the API sends null for a date it lacks)
    public Date stringToDateConversion(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    // dd/MM/yyyy into the API's format
    public String stringDateToStringConversion(String date) {
        return dateToStringConversion(stringToDateConversion(date, AppConstants.DATE_FORMAT_FOR_DISPLAY), AppConstants.DATE_FORMAT_WITH_TIME);
    }

    // A date picker's day, month (from 0) and year into dd/MM/yyyy
    public String dateFormatting(int day, int monthOfYear, int year) {
        return String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, monthOfYear + 1, year);
    }
}
