/*
 * Carries one profile as ApiResult beside retState. The profile holds a float balance, bgImg,
 * headImg, nick, userId and a list of UserLabelResp id/name pairs. The outer class and both inner
 * classes implement Serializable. ApiResult and UserLabelResp are inner (non-static) classes, so
 * each must be created through an enclosing JmsdkProfileBean instance and carries a hidden
 * reference to it.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.List;

public class JmsdkProfileBean implements Serializable {
    ApiResult apiResult;
    String retState;

    /**
     * Java serialization of an ApiResult also writes its hidden enclosing JmsdkProfileBean. This
     * works because that outer class is Serializable too.
     */
    public class ApiResult implements Serializable {
        /**
         * A float holds about seven significant decimal digits, so a value like 123456.78 is
         * stored as 123456.78125. Compare JMSUser, which uses a double.
         */
        float balance;
        String bgImg;
        String headImg;
        String nick;
        int userId;
        List<UserLabelResp> userLabelResp;

        public float getBalance() {
            return balance;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNick() {
            return nick;
        }

        public int getUserId() {
            return userId;
        }

        public List<UserLabelResp> getUserLabelResp() {
            return userLabelResp;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserLabelResp(List<UserLabelResp> userLabelResp) {
            this.userLabelResp = userLabelResp;
        }
    }

    /**
     * Holds only labelId and labelName, with no labelType, unlike MyTagBean in JmsMyTagBeanList.
     */
    public class UserLabelResp implements Serializable {
        String labelId;
        String labelName;

        public String getLabelId() {
            return labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }

    public ApiResult getApiResult() {
        return apiResult;
    }

    public String getRetState() {
        return retState;
    }

    public void setApiResult(ApiResult apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }
}
