/*
 * Response envelope for the friend-request list, with apiResult as a list of ApiResultBean items.
 * Each item holds one request's ids, nick, images, time, message and apply_state, plus a local
 * isClick flag. ApplyFriendAdapter displays these items, treats apply_state "2" as accepted and
 * sends friendsId as the id when accepting.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKApplyFriendListBan {
    /**
     * retCode is an Object rather than a String, so it holds whatever value is assigned. Callers
     * must check its type before comparing it.
     */
    private Object retCode;
    private String retMsg;
    private String retState;
    private List<ApiResultBean> apiResult;

    public List<ApiResultBean> getApiResult() {
        return apiResult;
    }

    public Object getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getRetState() {
        return retState;
    }

    public void setApiResult(List<ApiResultBean> apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetCode(Object retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    public static class ApiResultBean {
        private int friendsId;
        private int friendsUserId;
        private String nick;
        private String headImg;
        private String bgImg;
        private String applyTime;
        private String checkMsg;
        private String apply_state;
        /**
         * isClick starts false. ApplyFriendAdapter ignores taps on every row unless all items have
         * it true, clears it on the tapped item while a request runs and sets it back afterwards.
         */
        private boolean isClick;

        public String getApplyTime() {
            return applyTime;
        }

        public String getApply_state() {
            return apply_state;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getCheckMsg() {
            return checkMsg;
        }

        public int getFriendsId() {
            return friendsId;
        }

        public int getFriendsUserId() {
            return friendsUserId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNick() {
            return nick;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public void setApply_state(String apply_state) {
            this.apply_state = apply_state;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public void setCheckMsg(String checkMsg) {
            this.checkMsg = checkMsg;
        }

        public void setClick(boolean click) {
            isClick = click;
        }

        public void setFriendsId(int friendsId) {
            this.friendsId = friendsId;
        }

        public void setFriendsUserId(int friendsUserId) {
            this.friendsUserId = friendsUserId;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }
}
