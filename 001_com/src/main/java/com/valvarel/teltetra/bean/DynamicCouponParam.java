/*
 * Serializable values for a coupon dynamic: appId, appMemberId, appSource, an int charge, an
 * optional chargeDynamic, content, dynamicType, a list of DynamicEnclosureParam items and an int
 * receiveNum. It carries appMemberId, which DynamicAdvertParam lacks, and receiveNum, which
 * neither DynamicAdvertParam nor DynamicChargeParam has.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicCouponParam implements Serializable {
    String appId;
    String appMemberId;
    String appSource;
    int charge;
    PubChargeDynamicParam chargeDynamic;
    String content;
    int dynamicType;
    ArrayList<DynamicEnclosureParam> enclosureList;
    /**
     * Like the other int fields, receiveNum starts at 0, so an unset value cannot be told apart
     * from an explicit 0.
     */
    int receiveNum;

    public String getAppId() {
        return appId;
    }

    public String getAppMemberId() {
        return appMemberId;
    }

    public String getAppSource() {
        return appSource;
    }

    public int getCharge() {
        return charge;
    }

    public PubChargeDynamicParam getChargeDynamic() {
        return chargeDynamic;
    }

    public String getContent() {
        return content;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public ArrayList<DynamicEnclosureParam> getEnclosureList() {
        return enclosureList;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppMemberId(String appMemberId) {
        this.appMemberId = appMemberId;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setChargeDynamic(PubChargeDynamicParam chargeDynamic) {
        this.chargeDynamic = chargeDynamic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setEnclosureList(ArrayList<DynamicEnclosureParam> enclosureList) {
        this.enclosureList = enclosureList;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }
}
