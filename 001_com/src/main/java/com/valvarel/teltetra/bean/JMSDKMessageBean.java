/*
 * Holds a list of JMSDKMessageData user records plus three status strings, in the same shape as
 * JMSDKHomeBean but with a simpler entry type. apiResult and the status strings are
 * package-private, so code in this package assigns them directly.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.List;

public class JMSDKMessageBean implements Serializable {


     /**
      * Null until assigned; getApiResult returns the stored list itself, so edits through it
      * change this bean.
      */
     List<JMSDKMessageData> apiResult;

    public List<JMSDKMessageData> getApiResult() {
        return apiResult;
    }

    String retCode;
    String retMsg;
    String retState;





    /**
     * Like the outer class, this type is Serializable, so a JMSDKMessageBean with a non-empty
     * apiResult can be written with Java serialization.
     */
    public static class JMSDKMessageData implements Serializable {

        /**
         * Same user fields as JMSDKHomeBean's user types minus friendRemark, but a separate class,
         * so values must be copied across by hand.
         */
        private String userBgImg;
        private String userHead;
        private int userId;
        private String userNick;

        public String getUserBgImg() {
            return userBgImg;
        }

        public String getUserHead() {
            return userHead;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserBgImg(String userBgImg) {
            this.userBgImg = userBgImg;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }
    }


}
