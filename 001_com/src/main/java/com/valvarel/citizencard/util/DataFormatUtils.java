package com.valvarel.citizencard.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown on the order screens.
 */
public class DataFormatUtils {

    /** "yyyy-MM-dd HH:mm:ss" of epoch milliseconds, in the phone's time zone. */
    public static String getYearMonthDayHourMinuteSecond(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
