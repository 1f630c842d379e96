package com.valvarel.teltetra.utils;

import android.content.Context;

/**
 * The JMSDK part's preferences (login flag, ...); kept in the app's store.
 */
public class JMSDKSharedPrefUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return com.valvarel.citizencard.util.SharedPrefUtils.getBoolean(context, key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        com.valvarel.citizencard.util.SharedPrefUtils.saveBoolean(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return com.valvarel.citizencard.util.SharedPrefUtils.getString(context, key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        com.valvarel.citizencard.util.SharedPrefUtils.saveString(context, key, value);
    }
}
