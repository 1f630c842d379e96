package cn.com.cylalix.lib_http.bean;

import cn.com.cylalix.lib_http.Api;

/**
 * Body telling the server how a card activation ended.
 */
public class SealReturnRequest {
    public String tag = Api.TagList.get("seal_return");
    public String oldBatchNo;
    public String oldFlowNo;
    public String status;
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
