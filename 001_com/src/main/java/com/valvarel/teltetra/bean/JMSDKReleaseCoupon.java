/*
 * Stores one coupon release: content, couponId, overNum, totalNum and a releaseTime kept as a
 * String. Setters accept any values, and no check ties overNum to totalNum, so overNum can be
 * stored above totalNum or negative.
 */
package com.valvarel.teltetra.bean;

public class JMSDKReleaseCoupon {
    private String content;
    private int couponId;
    private int overNum;
    /**
     * A String here, unlike the long release times in JMSDKNewsListBean, so any date parsing is
     * left to callers.
     */
    private String releaseTime;
    private int totalNum;

    public String getContent() {
        return content;
    }

    public int getCouponId() {
        return couponId;
    }

    public int getOverNum() {
        return overNum;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setOverNum(int overNum) {
        this.overNum = overNum;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
