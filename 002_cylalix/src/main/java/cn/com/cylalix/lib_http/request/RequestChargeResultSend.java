package cn.com.cylalix.lib_http.request;

/**
 * Body telling the server how a card top-up ended (card's public data).
 */
public class RequestChargeResultSend {
    public String cardNo;
    public String cardPubCode;
    public String overdraw;
    public String cardTradeCounter;
    public String falseRandomNumber;
    public String out_trade_no;
    public String terMerchantNumber;
    public String balanceMoney;
    public String tradeMoney;
    public String tac;
    public String writeCardStatus;
}
