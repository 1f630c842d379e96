package com.cylalix.ks.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the order screens show them.
 */
public class TimeUtils {

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
