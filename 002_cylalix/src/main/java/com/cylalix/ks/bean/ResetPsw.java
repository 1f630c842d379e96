/*
 * Request payload for resetting a password, with a check that every form input is filled in.
 */
package com.cylalix.ks.bean;

import android.text.TextUtils;

import cn.com.cylalix.lib_http.Api;

public class ResetPsw {
    public String tag = Api.TagList.get("resetpassword");
    public String mobilePhone;
    public String authCode;
    public String type;
    public String passWord;

    /**
     * Returns -1 if any input is empty, else 0. The two passwords are not compared, so differing
     * non-empty values return 0.
     */
    public int check(String phone, String psw, String psw2, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw2) || TextUtils.isEmpty(code)) {
            return -1;
        }
        return 0;
    }
}
