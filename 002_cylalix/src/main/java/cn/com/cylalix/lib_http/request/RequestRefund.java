package cn.com.cylalix.lib_http.request;

import cn.com.cylalix.lib_http.Api;

/**
 * Body for a refund of a paid order.
 */
public class RequestRefund {
    public String tag = Api.TagList.get("order_refund");
    public String out_trade_no;
}
