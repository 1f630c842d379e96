/*
 * Serializable holder for appMemberId, mo and an int userId. userId reads 0 until set, and its
 * field is declared after the accessors.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class BindUserInfo implements Serializable {
    private String appMemberId;
    private String mo;

    public String getAppMemberId() {
        return appMemberId;
    }

    public String getMo() {
        return mo;
    }

    public int getUserId() {
        return userId;
    }

    public void setAppMemberId(String appMemberId) {
        this.appMemberId = appMemberId;
    }

    public void setMo(String mo) {
        this.mo = mo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int userId;

}
