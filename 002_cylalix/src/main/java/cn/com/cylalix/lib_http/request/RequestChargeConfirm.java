package cn.com.cylalix.lib_http.request;

/**
 * Body telling the server how a card top-up ended.
 */
public class RequestChargeConfirm {
    public String cardNumber;
    public String cardTradeCounter;
    public String out_trade_no;
    public String tac;
    public String moneyOfCard;
    public String moneyOfTrade;
    public String terMerchantNumber;
    public String writeCardStatus;
}
