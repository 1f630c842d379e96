package cn.com.cylalix.lib_http.request;

/**
 * Body asking the server for the validity-date command for a card.
 */
public class RequestModifyValidDate {
    public String cardNo;
    public String falseRandomNumber;
    public String tradeMoney;
    public String cardPubCode;
}
