/*
 * Holds a list of JMSDKPayAcountData entries, each with account, channelCode, logo and name as
 * Strings, beside retCode, retMsg and retState. Both classes implement Serializable. All fields
 * are package-private, so code in the same package can read and write them without the accessors.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.List;

public class JMSDKPayAcount implements Serializable {

    /**
     * Declared as List, so Java serialization succeeds only if the concrete list set here is
     * Serializable; ArrayList is, for example.
     */
    List<JMSDKPayAcountData> apiResult;
    String retCode;
    String retMsg;
    String retState;

    public List<JMSDKPayAcountData> getApiResult() {
        return apiResult;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getRetState() {
        return retState;
    }

    public void setApiResult(List<JMSDKPayAcountData> apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    /**
     * Static nested, so it can be created without an outer instance. All four fields are Strings
     * that stay null until set.
     */
    public static class JMSDKPayAcountData implements Serializable {

        String account;
        String channelCode;
        String logo;
        String name;

        public String getAccount() {
            return account;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
