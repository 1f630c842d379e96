package cn.com.cylalix.lib_http.request;

import cn.com.cylalix.lib_http.Api;

/**
 * Body for closing an unpaid order.
 */
public class RequestOrderCancel {
    public String tag = Api.TagList.get("order_cancel");
    public String out_trade_no;
    public String mobilephone;
}
