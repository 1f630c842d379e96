/*
 * Holds a list of JMSDKMessageData entries, each an applyTime string and a haveInfo int. apiResult
 * has a public getter but no public setter. It and the three status fields are package-private, so
 * only code in this package or reflection can assign them.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKWaitIsHaveFriends {

    List<JMSDKMessageData> apiResult;
    String retCode;
    String retMsg;
    String retState;

    public List<JMSDKMessageData> getApiResult() {
        return apiResult;
    }

    /**
     * Static nested entry. haveInfo reads 0 and applyTime reads null until set.
     */
    public static class JMSDKMessageData {

        String applyTime;
        int haveInfo;

        public String getApplyTime() {
            return applyTime;
        }

        public int getHaveInfo() {
            return haveInfo;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public void setHaveInfo(int haveInfo) {
            this.haveInfo = haveInfo;
        }
    }
}
