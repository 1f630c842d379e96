/*
 * Holds chargePrice and chargeWord as Strings together with an ArrayList of DynamicEnclosureParam
 * entries. chargePrice is not parsed or range-checked here, so "9.90" and "abc" are both stored as
 * given.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PubChargeDynamicParam implements Serializable {

    /**
     * Serializing this object also serializes the ArrayList and each element in it. That fails
     * with NotSerializableException if an element's class is not Serializable.
     */
    ArrayList<DynamicEnclosureParam> chargeEnclosureList;
    String chargePrice;
    String chargeWord;

    public ArrayList<DynamicEnclosureParam> getChargeEnclosureList() {
        return chargeEnclosureList;
    }

    public String getChargePrice() {
        return chargePrice;
    }

    public String getChargeWord() {
        return chargeWord;
    }

    public void setChargeEnclosureList(ArrayList<DynamicEnclosureParam> chargeEnclosureList) {
        this.chargeEnclosureList = chargeEnclosureList;
    }

    public void setChargePrice(String chargePrice) {
        this.chargePrice = chargePrice;
    }

    public void setChargeWord(String chargeWord) {
        this.chargeWord = chargeWord;
    }
}
