/*
 * Serializable values for a charged dynamic: appId, appMemberId, appSource, content, dynamicType,
 * an int charge, an int chargePrice, a chargeWord text and two lists of DynamicEnclosureParam. All
 * fields have package access, ints read 0 until set, and references are null until set.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicChargeParam implements Serializable {
    String appId;
    String appMemberId;
    String appSource;
    int charge;
    /**
     * Kept separate from enclosureList below, although both hold the same item type. Each getter
     * returns the stored list itself, not a copy, and each list is null until its setter runs.
     */
    ArrayList<DynamicEnclosureParam> chargeEnclosureList;
    int chargePrice;
    String chargeWord;
    String content;
    int dynamicType;
    ArrayList<DynamicEnclosureParam> enclosureList;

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

    public ArrayList<DynamicEnclosureParam> getChargeEnclosureList() {
        return chargeEnclosureList;
    }

    public int getChargePrice() {
        return chargePrice;
    }

    public String getChargeWord() {
        return chargeWord;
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

    public void setChargeEnclosureList(ArrayList<DynamicEnclosureParam> chargeEnclosureList) {
        this.chargeEnclosureList = chargeEnclosureList;
    }

    public void setChargePrice(int chargePrice) {
        this.chargePrice = chargePrice;
    }

    public void setChargeWord(String chargeWord) {
        this.chargeWord = chargeWord;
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
}
