package com.valvarel.teltetra.utils;

import android.content.Context;

import com.valvarel.teltetra.bean.JMSDKUserInfo;

/**
 * The user of the city (tc) feed: the same JMSDK user that {@link JMSDKUserManager} keeps.
 */
public class JMSDKTCUserManager {

    private static final JMSDKTCUserManager INSTANCE = new JMSDKTCUserManager();

    public static JMSDKTCUserManager getInstance() {
        return INSTANCE;
    }

    public static JMSDKUserInfo getUserInfo(Context context) {
        return JMSDKUserManager.getUserInfo(context);
    }
}
