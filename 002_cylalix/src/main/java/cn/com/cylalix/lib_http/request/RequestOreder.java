package cn.com.cylalix.lib_http.request;

/**
 * Body of the query for one order by its trade number.
 */
public class RequestOreder {
    public String out_trade_no;
}
