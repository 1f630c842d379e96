/*
 * Login request payload. checkInput returns -1 if the name or password is empty, and 1 rather than
 * 0 when both are set.
 */
package com.cylalix.ks.bean;

import android.text.TextUtils;

import cn.com.cylalix.lib_http.Api;

public class User {
    public String tag = Api.TagList.get("login");
    public String mobilePhone;
    public String passWord;

    public int checkInput(String name, String pwd) {

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            return -1;
        }
        return 1;

    }
}
