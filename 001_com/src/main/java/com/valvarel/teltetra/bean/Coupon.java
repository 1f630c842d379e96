/*
 * Pairs a coupon's int id with its text. The constructor takes the text first and the id second,
 * and both can be changed later through setters.
 */
package com.valvarel.teltetra.bean;

public class Coupon {
    private int couponId;
    private String content;

    public Coupon(String content, int couponId) {
        this.content = content;
        this.couponId = couponId;
    }

    public String getContent() {
        return content;
    }

    public int getCouponId() {
        return couponId;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

}
