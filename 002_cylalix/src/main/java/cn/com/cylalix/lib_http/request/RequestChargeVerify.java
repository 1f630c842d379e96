package cn.com.cylalix.lib_http.request;

/**
 * Body asking the server for the load MAC of a card top-up.
 */
public class RequestChargeVerify {
    public String cardNumber;
    public String out_trade_no;
    public String falseRandomNumber;
    public String cardTradeCounter;
    public String moneyBeforeTrade;
    public String mac1;
    public String terMerchantNumber;
    public String arithmeticIdentify;
    public String moneyOfTrade;
}
