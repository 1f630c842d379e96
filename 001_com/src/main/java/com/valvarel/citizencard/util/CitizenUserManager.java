package com.valvarel.citizencard.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;

/**
 * Keeps the logged-in citizen (the user/detail reply) in preferences; null means logged out.
 */
public class CitizenUserManager {

    private static final String KEY = "citizen_user_info";
    private static final CitizenUserManager INSTANCE = new CitizenUserManager();

    public static CitizenUserManager getInstance() {
        return INSTANCE;
    }

    public static CitizenLoginInfoBean getUserInfo(Context context) {
        String json = SharedPrefUtils.getString(context, KEY, "");
        if (json.length() == 0) {
            return null;
        }
        CitizenLoginInfoBean bean = new Gson().fromJson(json, CitizenLoginInfoBean.class);
        return bean.getApiResult() == null ? null : bean;
    }

    public static void saveUserInfo(Context context, CitizenLoginInfoBean bean) {
        SharedPrefUtils.saveString(context, KEY, bean == null ? "" : new Gson().toJson(bean));
    }
}
