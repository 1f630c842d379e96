package com.cylalix.ks.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Preferences, money formatting and hex conversions shared by the pages and the card code.
 */
public class CommonMethods {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Reads a string preference; mode picks the preference file, so a key is read back only with
     * the mode it was written with. Gives "" when nothing is stored.
     */
    public static String getPreferenceValue(Context context, String key, int mode) {
        return prefs(context, mode).getString(key, "");
    }

    public static void setPreferenceValue(Context context, String key, String value, int mode) {
        prefs(context, mode).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context, int mode) {
        return context.getSharedPreferences("ks_pref_" + mode, Context.MODE_PRIVATE);
    }

    /** Two decimals, as the server and the card screens show money: 12.3 gives "12.30". */
    public static String getTwoDouble(double value) {
        return new DecimalFormat("#####0.00").format(value);
    }

    public static byte[] str2bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The value as hex, left-padded with zeros to width digits. */
    public static String longToHex(long value, int width) {
        return pad(Long.toHexString(value).toUpperCase(Locale.US), width);
    }

    public static String Int2HexStr(int value, int width) {
        return pad(Integer.toHexString(value).toUpperCase(Locale.US), width);
    }

    private static String pad(String hex, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /** A card amount (the first 4 bytes, hex, in fen) in yuan: "000004D2" gives "12.34". */
    public static String convertResToBalance(String hex) {
        return getTwoDouble(Long.parseLong(hex.substring(0, 8), 16) / 100.0);
    }

    /** The weekday of a "yyyy-MM-dd" date as its Chinese numeral, "日" for Sunday. */
    public static String getWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return "";
        }
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
