/*
 * Request payload tagged wx_order that carries only a trade number.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class WXOreder {
    public String tag = Api.TagList.get("wx_order");
    public String out_trade_no;
}
