package cn.com.cylalix.lib_http.request;

import cn.com.cylalix.lib_http.Api;

/**
 * Body reporting a doubtful order with the card's records.
 */
public class RequestRecordDataSend {
    public String tag = Api.TagList.get("record_data_send");
    public String balanceMoney;
    public String cardNo;
    public String cardPubCode;
    public String out_trade_no;
    public String recharge_record_data;
    public String terMerchantNumber;
    public String tradeMoney;
    public String overdraw;
}
