package com.valvarel.primarylibrary.util;

import android.content.Context;

/**
 * The library's preferences; the same store as the app's, since the app saves the cookie, jsid
 * and mobile through its own helper and the requests read them through this one.
 */
public class SharedPrefUtils {

    public static String getString(Context context, String key, String defValue) {
        return com.valvarel.citizencard.util.SharedPrefUtils.getString(context, key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        com.valvarel.citizencard.util.SharedPrefUtils.saveString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return com.valvarel.citizencard.util.SharedPrefUtils.getBoolean(context, key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        com.valvarel.citizencard.util.SharedPrefUtils.saveBoolean(context, key, value);
    }
}
