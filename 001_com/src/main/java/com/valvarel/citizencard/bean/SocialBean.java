package com.valvarel.citizencard.bean;

public class SocialBean {

    /**
     * state is a string code from "0" to "4"; a price of 0 means no amount is shown.
     */
    public String state;
    public double price;

    /**
     * State：
     * 0 表示正在发生
     * 1 表示等待支付
     * 2 表示上门回收
     * 3 表示 已经支付
     * 4 表示 订单完成
     * price ：如果price不等于0 则显示此金额，否则不显示
     */
}
