package cn.com.cylalix.lib_http.request;

/**
 * Body asking the server for a card validity-date change.
 */
public class RequestValidDate {
    public String cardNumber;
    public String out_trade_no;
    public String randomNumber;
    public String orgCode;
    public String mobilePhone;
}
