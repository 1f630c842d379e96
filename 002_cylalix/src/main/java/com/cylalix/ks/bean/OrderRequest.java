/*
 * Request payload tagged wx_order that sends a trade number and phone number.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class OrderRequest {
    public String tag = Api.TagList.get("wx_order");
    public String out_trade_no;

    public String mobilePhone;

}
