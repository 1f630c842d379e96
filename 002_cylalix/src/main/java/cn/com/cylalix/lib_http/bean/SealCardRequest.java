package cn.com.cylalix.lib_http.bean;

import cn.com.cylalix.lib_http.Api;

/**
 * Body asking the server for the sale (activation) command of a card.
 */
public class SealCardRequest {
    public String tag = Api.TagList.get("seal_card");
    public String cardNo;
    public String cardPubCode;
    public String busCode;
    public String appVer;
    public String startDate;
    public String endDate;
    public String pledgeMoney;
    public String falseRandomNumber;
    public String tradeMoney;
}
