/*
 * Holds one balance record, a charge id, time and type as text plus an amount, behind plain
 * getters and setters; it implements Serializable, so whole instances can go through Java
 * serialization.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class JMSDKBalanceDetailBean implements Serializable {

    private String chargeId;
    private String chargeTime;
    private String chargeType;
    /**
     * A primitive double, so it reads 0.0 until setMoney is called and is never null.
     */
    private double money;

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }


    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
