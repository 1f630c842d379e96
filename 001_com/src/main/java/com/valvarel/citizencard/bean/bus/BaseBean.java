package com.valvarel.citizencard.bean.bus;

import java.io.Serializable;

/**
 * The envelope of every citizen card server reply.
 */
public class BaseBean implements Serializable {
    private String retState;
    private String retCode;
    private String retMsg;

    public String getRetState() {
        return retState;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
