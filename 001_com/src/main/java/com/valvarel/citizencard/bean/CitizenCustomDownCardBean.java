/*
 * A serializable choice of custom card: id, name, price, background image URL and delivery fee as
 * doubles. showRedBorder is a display flag that callers can flip to mark one choice in a list.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;

public class CitizenCustomDownCardBean implements Serializable {
    public int id;
    public String cardName;
    public double cardPrice;
    public String backImgUrl;
    public double expressMoney;
    public boolean showRedBorder;

    /**
     * Sets all six fields at once; there is no no-argument constructor, so every instance is built
     * through this one.
     */
    public CitizenCustomDownCardBean(int id,String cardName,double cardPrice,String backImgUrl,double expressMoney,boolean showRedBorder){
        this.id=id;
        this.cardName=cardName;
        this.cardPrice=cardPrice;
        this.backImgUrl=backImgUrl;
        this.expressMoney=expressMoney;
        this.showRedBorder=showRedBorder;
    }

    /**
     * Leaves out expressMoney and showRedBorder, and quotes the double price, so a price of 12.5
     * prints as cardPrice='12.5'.
     */
    @Override
    public String toString() {
        return "CitizenCustomDownCardBean{" +
                "id=" + id +
                ", cardName='" + cardName + '\'' +
                ", cardPrice='" + cardPrice + '\'' +
                ", backImgUrl='" + backImgUrl + '\'' +
                '}';
    }
}
