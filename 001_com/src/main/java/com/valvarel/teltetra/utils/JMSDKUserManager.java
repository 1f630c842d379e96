package com.valvarel.teltetra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.bean.InitInfoBean;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKNewsListBean;
import com.valvarel.teltetra.bean.JMSDKUserInfo;

/**
 * Keeps the JMSDK user bound to the citizen card login (mo, appMemberId, userId) in preferences,
 * with the user's profile (v1/user/myInfo/get), the init answer (v1/init) and the latest messages.
 */
public class JMSDKUserManager {

    private static final String KEY = "jmsdk_bind_user";
    private static final String KEY_USER = "jmsdk_user_info";
    private static final String KEY_INIT = "jmsdk_init_info";
    private static final String KEY_MESSAGE = "jmsdk_message_info";
    private static final JMSDKUserManager INSTANCE = new JMSDKUserManager();

    public static JMSDKUserManager getInstance() {
        return INSTANCE;
    }

    public static void saveBindUserInfo(Context context, BindUserInfo info) {
        save(context, KEY, info);
    }

    /** The bound user, or null when none is saved. */
    public static BindUserInfo getBindUserInfo(Context context) {
        return load(context, KEY, BindUserInfo.class);
    }

    public static void saveUserInfo(Context context, JMSDKUserInfo info) {
        save(context, KEY_USER, info);
    }

    /** The user's profile; an empty one (user id 0) before the first myInfo/get. */
    public static JMSDKUserInfo getUserInfo(Context context) {
        JMSDKUserInfo info = load(context, KEY_USER, JMSDKUserInfo.class);
        return info == null ? new JMSDKUserInfo() : info;
    }

    public static void saveInitInfo(Context context, InitInfoBean info) {
        save(context, KEY_INIT, info);
    }

    /** The init answer; an empty one before the first v1/init. */
    public static InitInfoBean getInitInfo(Context context) {
        InitInfoBean info = load(context, KEY_INIT, InitInfoBean.class);
        return info == null ? new Gson().fromJson("{}", InitInfoBean.class) : info;
    }

    public static void saveMessageInfo(Context context, JMSDKNewsListBean info) {
        save(context, KEY_MESSAGE, info);
    }

    /** The latest message list, or null when none is kept. */
    public static JMSDKNewsListBean getMessageInfo(Context context) {
        return load(context, KEY_MESSAGE, JMSDKNewsListBean.class);
    }

    /** The name shown for a user: the remark the viewer gave the friend, else the nick. */
    public static String getUserMarkName(JMSDKHomeBean.JMSDKHomeData.JMSDKUserData user) {
        return TextUtils.isEmpty(user.getFriendRemark()) ? user.getUserNick() : user.getFriendRemark();
    }

    /** Plays a post's video in the phone's video player. */
    public static void playVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void save(Context context, String key, Object value) {
        JMSDKSharedPrefUtils.saveString(context, key, value == null ? "" : new Gson().toJson(value));
    }

    private static <T> T load(Context context, String key, Class<T> type) {
        String json = JMSDKSharedPrefUtils.getString(context, key, "");
        return json.length() == 0 ? null : new Gson().fromJson(json, type);
    }
}
