/*
 * Models a response made of a status code, message and state, plus a list of user entries. Each
 * entry is a nested ApiResultBean with ids, nick, images, friend and apply values, and two
 * booleans. Every field is set and read only through plain accessors, and no method checks, copies
 * or converts a value. getApiResult therefore returns the same list object that was passed to
 * setApiResult.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKConcernFriendsBean {

    /**
     * Typed as Object, so it keeps whatever value was set, a number or a string alike, and callers
     * must check its type before using it.
     */
    private Object retCode;
    private String retMsg;
    private String retState;

    /**
     * Null until setApiResult is called, so readers should handle null as well as an empty list.
     */
    private List<ApiResultBean> apiResult;

    public Object getRetCode() {
        return retCode;
    }

    public void setRetCode(Object retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetState() {
        return retState;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    public List<ApiResultBean> getApiResult() {
        return apiResult;
    }

    public void setApiResult(List<ApiResultBean> apiResult) {
        this.apiResult = apiResult;
    }

    /**
     * Static nested, so entries can be created without an outer instance.
     */
    public static class ApiResultBean {
        private int id;
        private int userId;
        private String nick;
        private String headImg;
        private String bgImg;
        private int friends;//是否是好友
        private String apply_state;//申请状态
        private boolean isClick;//点击加好友的点击条目
        /**
         * Defaults to false; its accessors are named isCacelFollow and setCacelFollow, so bean
         * tools see a property named cacelFollow.
         */
        private boolean isCacelFollow;
        /**
         * An int kept apart from the String apply_state; neither is derived from the other, so
         * each must be set on its own.
         */
        private int apply;

        /**
         * Boolean getter in the is-prefix form, paired with setCacelFollow rather than
         * setIsCacelFollow.
         */
        public boolean isCacelFollow() {
            return isCacelFollow;
        }

        public void setCacelFollow(boolean cacelFollow) {
            isCacelFollow = cacelFollow;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean click) {
            isClick = click;
        }

        public String getApply_state() {
            return apply_state;
        }

        public int getApply() {
            return apply;
        }

        public void setApply(int apply) {
            this.apply = apply;
        }

        public void setApply_state(String apply_state) {
            this.apply_state = apply_state;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public int getFriends() {
            return friends;
        }

        public void setFriends(int friends) {
            this.friends = friends;
        }
    }
}
