/*
 * Serializable bundle of seven initialization values, all Strings: endPoint, joining, secretKey,
 * accessKey, rate, bucketname and advertiseNum. The constructor stores each one as given, with no
 * parsing or checks, so any value may be null or empty.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class InitInfoBean implements Serializable {

    private String endPoint;
    private String joining;
    private String secretKey;
    private String accessKey;
    private String rate;
    private String bucketname;
    private String advertiseNum;

    /**
     * All seven parameters are Strings, so a call that swaps two of them still compiles. Arguments
     * must match the declared order exactly.
     */
    public InitInfoBean(String endPoint, String joining, String secretKey
            , String accessKey, String rate, String bucketname, String advertiseNum) {
        this.endPoint = endPoint;
        this.joining = joining;
        this.secretKey = secretKey;
        this.accessKey = accessKey;
        this.rate = rate;
        this.bucketname = bucketname;
        this.advertiseNum = advertiseNum;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getJoining() {
        return joining;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getRate() {
        return rate;
    }

    public String getBucketname() {
        return bucketname;
    }

    public String getAdvertiseNum() {
        return advertiseNum;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setJoining(String joining) {
        this.joining = joining;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    public void setAdvertiseNum(String advertiseNum) {
        this.advertiseNum = advertiseNum;
    }
}
