package com.valvarel.teltetra.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.valvarel.teltetra.bean.BindUserInfo;

/**
 * Keeps the JMSDK user bound to the citizen card login (mo, appMemberId, userId) in preferences.
 */
public class JMSDKUserManager {

    private static final String KEY = "jmsdk_bind_user";
    private static final JMSDKUserManager INSTANCE = new JMSDKUserManager();

    public static JMSDKUserManager getInstance() {
        return INSTANCE;
    }

    public static void saveBindUserInfo(Context context, BindUserInfo info) {
        JMSDKSharedPrefUtils.saveString(context, KEY, info == null ? "" : new Gson().toJson(info));
    }

    /** The bound user, or null when none is saved. */
    public static BindUserInfo getBindUserInfo(Context context) {
        String json = JMSDKSharedPrefUtils.getString(context, KEY, "");
        return json.length() == 0 ? null : new Gson().fromJson(json, BindUserInfo.class);
    }
}
