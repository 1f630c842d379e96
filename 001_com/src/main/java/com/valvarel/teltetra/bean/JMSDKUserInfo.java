/*
 * Holds a user profile: userId, nick, head and background image strings, an int balance, and three
 * int settings (followMe, labelFind, mobileFind). It also holds a list of JMSDKUserLable entries.
 * JMSDKUserInfoWrap carries it as its apiResult, and all accessors store and return values
 * unchanged.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKUserInfo {
    /**
     * An int, whereas JMSUser keeps balance as a double and JmsdkProfileBean as a float. Moving a
     * fractional amount from those into this field needs a cast that drops the fraction, so 12.75
     * becomes 12.
     */
    private int balance;
    private String bgImg;
    private int followMe;
    private String headImg;
    /**
     * labelFind, mobileFind and followMe take any int. No allowed-value set is enforced, and each
     * reads 0 when unset.
     */
    private int labelFind;
    private int mobileFind;
    private String nick;
    private int userId;
    /**
     * Null when never set; the getter returns this same list.
     */
    private List<JMSDKUserLable> userLabelResp;

    public int getBalance() {
        return balance;
    }

    public String getBgImg() {
        return bgImg;
    }

    public int getFollowMe() {
        return followMe;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getLabelFind() {
        return labelFind;
    }

    public int getMobileFind() {
        return mobileFind;
    }

    public String getNick() {
        return nick;
    }

    public int getUserId() {
        return userId;
    }

    public List<JMSDKUserLable> getUserLabelResp() {
        return userLabelResp;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setLabelFind(int labelFind) {
        this.labelFind = labelFind;
    }

    public void setMobileFind(int mobileFind) {
        this.mobileFind = mobileFind;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserLabelResp(List<JMSDKUserLable> userLabelResp) {
        this.userLabelResp = userLabelResp;
    }
}
