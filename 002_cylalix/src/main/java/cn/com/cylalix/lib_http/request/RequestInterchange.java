package cn.com.cylalix.lib_http.request;

/**
 * Body asking the server for a card interchange-flag change.
 */
public class RequestInterchange {
    public String cardNumber;
    public String out_trade_no;
    public String randomNumber;
}
