/*
 * Holds one balance transaction together with its month and that month's income and pay totals, as
 * a flat record with getters and setters. Its field names and types match JMSBalance and
 * JMSBalance.ChargeInfo combined, plus an int type. One instance can therefore carry one charge
 * row along with its month summary.
 */
package com.valvarel.teltetra.bean;

public class BalanceTrans {
    private String chargeId;
    private String month;
    private String chargeType;
    private double money;
    private String chargeTime;
    private double income;
    private double pay;
    private int type;

    /**
     * Arguments come in the order chargeId, chargeType, money, chargeTime, month, income, pay,
     * type. This differs from the field order, so positional calls must follow the parameter list.
     */
    public BalanceTrans(String chargeId, String chargeType, double money, String chargeTime
            , String month, double income, double pay, int type) {
        this.chargeType = chargeType;
        this.money = money;
        this.chargeTime = chargeTime;
        this.month = month;
        this.income = income;
        this.pay = pay;
        this.type = type;
        this.chargeId = chargeId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public String getChargeType() {
        return chargeType;
    }

    public double getIncome() {
        return income;
    }

    public double getMoney() {
        return money;
    }

    public String getMonth() {
        return month;
    }

    public double getPay() {
        return pay;
    }

    public int getType() {
        return type;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPay(double pay) {
        this.pay = pay;
    }

    public void setType(int type) {
        this.type = type;
    }
}
