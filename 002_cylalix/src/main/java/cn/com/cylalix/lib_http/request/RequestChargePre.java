package cn.com.cylalix.lib_http.request;

/**
 * Body asking the server for the load MAC of a card top-up (card's public data).
 */
public class RequestChargePre {
    public String cardNo;
    public String out_trade_no;
    public String cardPubCode;
    public String falseRandomNumber;
    public String cardTradeCounter;
    public String balanceMoney;
    public String mac1;
    public String terMerchantNumber;
    public String overdraw;
    public String tradeMoney;
}
