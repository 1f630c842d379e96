/*
 * Models a user-search response made of a status code, message and state, plus a list of nested
 * ApiResultBean entries. Each entry describes one found user by friendsId, nick and head image,
 * with four int relation values and an isClick boolean. All fields are set and read only through
 * plain accessors, and no method validates or converts a value. The list returned by getApiResult
 * is the same object that was given to setApiResult.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKFindFriendBean {

    /**
     * Typed as Object, so it keeps a number or a string alike, and callers must check its type
     * before using it.
     */
    private Object retCode;
    private String retMsg;
    private String retState;

    /**
     * Null until setApiResult is called, so handle null as well as an empty list.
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
     * Unlike the entry in JMSDKConcernFriendsBean, this one has no userId field, and friendsId
     * here is an int.
     */
    public static class ApiResultBean {
        /**
         * follow, allowFollow, friendsApply and friends are primitive ints, so each reads 0 when
         * the value was never set.
         */
        private int follow;
        private String headImg;
        private String nick;
        private int friendsId;
        private int allowFollow;
        private int friendsApply;
        private int friends;
        /**
         * Defaults to false; exposed as isClick and setClick, so bean tools see a property named
         * click.
         */
        private boolean isClick;

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean click) {
            isClick = click;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getFriendsId() {
            return friendsId;
        }

        public void setFriendsId(int friendsId) {
            this.friendsId = friendsId;
        }

        public int getAllowFollow() {
            return allowFollow;
        }

        public void setAllowFollow(int allowFollow) {
            this.allowFollow = allowFollow;
        }

        public int getFriendsApply() {
            return friendsApply;
        }

        public void setFriendsApply(int friendsApply) {
            this.friendsApply = friendsApply;
        }

        public int getFriends() {
            return friends;
        }

        public void setFriends(int friends) {
            this.friends = friends;
        }
    }
}
