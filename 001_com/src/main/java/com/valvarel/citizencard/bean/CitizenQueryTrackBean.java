/*
 * A serializable trade record for one card. It keeps addTime as a Date, while tallyDate, tradeDate
 * and tradeTime stay plain strings, and it keeps the amounts as doubles.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.Date;

public class CitizenQueryTrackBean implements Serializable {
    public int id;
    public String cardNo;

    public Date addTime;
    public String type;
    public double money;
    public double discountMoney;
    public String tallyDate;

    public String subclass;

    public String tradeDate;
    public String tradeTime;
    public double beforeMoney;

}
