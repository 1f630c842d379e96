/*
 * One month of balance data: the month label, income and pay totals as doubles, and the ChargeInfo
 * entries for that month. ChargeInfo is a static nested class, so entries can be built without a
 * JMSBalance instance. BalanceWrap carries a list of these months in apiResult.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSBalance {

    private String month;
    private double income;
    private double pay;
    private List<ChargeInfo> chargeInfoList;

    /**
     * Each entry has chargeId, chargeType and chargeTime as text and money as a double. Nothing
     * here checks the entries against the month's income and pay totals.
     */
    public static class ChargeInfo {
        private String chargeId;
        private String chargeType;
        private double money;
        private String chargeTime;

        public String getChargeId() {
            return chargeId;
        }

        public String getChargeTime() {
            return chargeTime;
        }

        public String getChargeType() {
            return chargeType;
        }

        public double getMoney() {
            return money;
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

        public void setMoney(double money) {
            this.money = money;
        }
    }

    public List<ChargeInfo> getChargeInfoList() {
        return chargeInfoList;
    }

    public double getIncome() {
        return income;
    }

    public String getMonth() {
        return month;
    }

    public double getPay() {
        return pay;
    }

    public void setChargeInfoList(List<ChargeInfo> chargeInfoList) {
        this.chargeInfoList = chargeInfoList;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPay(double pay) {
        this.pay = pay;
    }
}
