/*
 * A serializable card-making order that carries an order number, an int type, a card image and
 * title, and three money or count values. The field spelling orerNumS carries through to its
 * getter and setter. The constructor fills every field, and the paired getters and setters let
 * callers read or replace each one later. All amounts are strings, so this class does no
 * arithmetic, and a totalMoney that differs from cardMoney times cardAmount is not caught here.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;

public class MakeCardOrderBean implements Serializable {

    /**
     * Package-private fields, so code outside this package reaches them only through the accessors
     * below.
     */
    String orerNumS;
    int type;
    String cardImage;
    String cardTitle;
    String cardMoney;
    String cardAmount;
    String totalMoney;

    /**
     * Takes every field in declaration order; it is the only constructor, so none of the values
     * start out null by default.
     */
    public MakeCardOrderBean(String orerNumS,int type,String cardImage,String cardTitle,String cardMoney,String cardAmount,String totalMoney){
        this.orerNumS=orerNumS;
        this.type=type;
        this.cardImage=cardImage;
        this.cardTitle=cardTitle;
        this.cardMoney=cardMoney;
        this.cardAmount=cardAmount;
        this.totalMoney=totalMoney;
    }

    public String getOrerNumS() {
        return orerNumS;
    }

    public void setOrerNumS(String orerNumS) {
        this.orerNumS = orerNumS;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public void setCardMoney(String cardMoney) {
        this.cardMoney = cardMoney;
    }

    public String getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(String cardAmount) {
        this.cardAmount = cardAmount;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
