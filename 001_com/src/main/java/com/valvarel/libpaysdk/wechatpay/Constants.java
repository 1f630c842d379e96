package com.valvarel.libpaysdk.wechatpay;

/**
 * WeChat pay settings: the app id of the payment in progress, set before each pay request.
 */
public class Constants {
    public static String APP_CURRENT_ID = "";
}
