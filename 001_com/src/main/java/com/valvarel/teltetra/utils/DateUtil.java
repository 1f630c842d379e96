package com.valvarel.teltetra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the JMSDK part.
 */
public class DateUtil {

    /** A time stamp (milliseconds since 1970, as text) in the given format. */
    public static String timeStamp2Date(String millis, String format) {
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(millis.trim())));
    }
}
