package cn.com.cylalix.lib_http.request;

import cn.com.cylalix.lib_http.Api;

/**
 * Body asking the server for the interchange-flag command for a card.
 */
public class RequestModifyInterchange {
    public String tag = Api.TagList.get("modify_interchange");
    public String cardNo;
    public String falseRandomNumber;
    public String tradeMoney;
    public String cardPubCode;
}
