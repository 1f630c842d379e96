/*
 * Plain holder for card fields: app version, card number, start and end dates, and public code.
 */
package com.cylalix.ks.bean;

public class File15JTB {
    public String appVer;
    public String cardNo;
    public String startDate;
    public String endDate;
    public String cardPubCode;

}
