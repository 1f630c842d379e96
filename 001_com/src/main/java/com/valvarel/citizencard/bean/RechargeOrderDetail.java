package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A card recharge order, as order/recharge/list gives it (amounts as text, createTime in epoch milliseconds).
 */
public class RechargeOrderDetail implements Serializable {
    private int id;
    private String initialOrderId;
    private String orderAmount;
    private String createTime;
    private String cardNo;
    private String payType;
    private String paySource;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInitialOrderId() {
        return initialOrderId;
    }

    public void setInitialOrderId(String initialOrderId) {
        this.initialOrderId = initialOrderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPaySource() {
        return paySource;
    }

    public void setPaySource(String paySource) {
        this.paySource = paySource;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
