/*
 * User summary that JMSDKUSerWrap carries: balance, headImg, nick and a list of JMSDKUserLable
 * entries. There is no userId field, unlike JMSDKUserInfo.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSUser {

    /**
     * A double here, unlike the int in JMSDKUserInfo, so it can carry fractions such as 12.75.
     */
    private double balance;
    private String headImg;
    private String nick;
    private List<JMSDKUserLable> userLabelResp;

    public double getBalance() {
        return balance;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNick() {
        return nick;
    }

    public List<JMSDKUserLable> getUserLabelResp() {
        return userLabelResp;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserLabelResp(List<JMSDKUserLable> userLabelResp) {
        this.userLabelResp = userLabelResp;
    }
}
