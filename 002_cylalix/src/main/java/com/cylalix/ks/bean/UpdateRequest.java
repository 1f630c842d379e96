/*
 * Request payload tagged app_update that sends the phone number.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class UpdateRequest {
    public String tag = Api.TagList.get("app_update");
    public String mobilePhone;
}
