package com.cylalix.ks.bean;

/**
 * Card file fields with city code, deposit and interconnection flag.
 */
public class File15ZJB {
    //    app版本
    public String appVer;
    //卡号
    public String cardNo;
    //启用日期
    public String startDate;
    //截止日期
    public String endDate;
    //城市代码
    public String busCode;
    //押金金额
    public String pledgeMoney;
    //互联卡标识
    public String interconnectionFlag;
    public String cardPubCode;
}
