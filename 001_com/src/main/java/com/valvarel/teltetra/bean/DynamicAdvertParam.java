/*
 * Serializable set of values for an advert dynamic: the text fields adContent, content and
 * userLabel, several ints, an optional chargeDynamic and a list of DynamicEnclosureParam items.
 * The fields have package access, so classes in this package can read them directly as well as
 * through the getters. Ints read 0 and references null until set. Unlike DynamicCouponParam it has
 * no appMemberId, and it adds adContent, commission, provideCount and userLabel.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicAdvertParam implements Serializable {
    String adContent;
    String appId;
    String appSource;
    int charge;
    PubChargeDynamicParam chargeDynamic;
    int commission;
    String content;
    int dynamicType;
    /**
     * Declared as ArrayList, which is Serializable, and its element type also implements
     * Serializable. The getter returns this same list, so changes made through it affect this
     * object.
     */
    ArrayList<DynamicEnclosureParam> enclosureList;
    int provideCount;
    String userLabel;

    public String getAdContent() {
        return adContent;
    }

    public String getAppId() {
        return appId;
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

    public int getCommission() {
        return commission;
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

    public int getProvideCount() {
        return provideCount;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public void setCommission(int commission) {
        this.commission = commission;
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

    public void setProvideCount(int provideCount) {
        this.provideCount = provideCount;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }
}
