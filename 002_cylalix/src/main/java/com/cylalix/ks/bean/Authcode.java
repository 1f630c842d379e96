/*
 * Request payload for fetching an auth code, tagged through Api.TagList, with a check that the
 * phone is non-empty.
 */
package com.cylalix.ks.bean;

import android.text.TextUtils;

import cn.com.cylalix.lib_http.Api;

public class Authcode {
    public String tag = Api.TagList.get("getauthcode");
    public String mobilePhone;
    public String type;

    // 0：通过，-1：手机号为空
    public int check(String phone) {

        if (phone.length() == 0 || TextUtils.isEmpty(phone)) {
            return -1;
        }
        return 0;

    }

}
