/*
 * Holds four Strings (appId, appMemberId, mo and userBgImg) with plain getters and setters and no
 * validation. The class implements Serializable, and each field is package-private and null until
 * set.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class PubUserBgImgParam implements Serializable{


    /**
     * appId : string
     * appMemberId : string
     * mo : string
     * userBgImg : string
     */

    String appId;
    String appMemberId;
    String mo;
    String userBgImg;

    public String getAppId() {
        return appId;
    }

    public String getAppMemberId() {
        return appMemberId;
    }

    public String getMo() {
        return mo;
    }

    public String getUserBgImg() {
        return userBgImg;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppMemberId(String appMemberId) {
        this.appMemberId = appMemberId;
    }

    public void setMo(String mo) {
        this.mo = mo;
    }

    public void setUserBgImg(String userBgImg) {
        this.userBgImg = userBgImg;
    }
}
