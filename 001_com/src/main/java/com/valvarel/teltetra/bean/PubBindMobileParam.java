/*
 * Holds four Strings: appId, checkCode, mobile and validCode. The class implements Serializable
 * and its fields are package-private. Setters store values without trimming or format checks, so
 * an empty or malformed mobile string is kept unchanged.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class PubBindMobileParam implements Serializable {
    /**
     * appId : string
     * checkCode : string
     * mobile : string
     * validCode : string
     */

    String appId;
    String checkCode;
    String mobile;
    String validCode;

    public String getAppId() {
        return appId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
