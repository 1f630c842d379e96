package com.valvarel.citizencard.bean;

/**
 * amount is an int while status is the string "1" or "2", so compare it as a string.
 */
public class CitizenEleCardListBean {
    public int amount;// 出入账金额
    public String lineName;// 线路名称
    public String orderNo;// 订单流水号
    public String orderTime;// 订单时间
    public String orderType;// 交易类型
    public String payWay;//支付方式
    public String status;//订单状态 1 入账 2 出账
    public String statusDesc;
    public String week;// 中文显示某日星期
}
