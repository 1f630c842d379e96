/*
 * Holds one response envelope: string retCode, retMsg and retState, plus apiResult, a list of
 * message entries. Each ApiResultBean entry carries a message id, type and time, a sender
 * (SendUserBean) and an untyped reply payload. It can also carry a DynamicViewRespBean, which
 * nests an author, advert data, coupon counts and attachments. Every class here only stores
 * values: getters return the field as set, setters replace it, and nothing validates, copies or
 * derives. Unset references stay null, numbers stay 0 and the read flag stays false, so readers
 * must null-check nested beans and lists before walking down.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JMSDKNewsListBean {

    private String retCode;
    private String retMsg;
    private String retState;
    /**
     * Null until setApiResult is called, which is a different state from an empty list.
     * getApiResult hands back this same list object, so adding or removing entries through it
     * changes this bean.
     */
    private List<ApiResultBean> apiResult;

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
     * One message entry. Only sendUser, dynamicViewResp and replyContent refer to other objects.
     * The remaining fields are primitives that read 0 when never set, so a zero msgId cannot be
     * told apart from a missing one.
     */
    public static class ApiResultBean {

        /**
         * The explicit false matches the Java default, so a new entry reads as unread until
         * setReaded(true) is called. The accessor pair isReaded/setReaded names the bean property
         * "readed", while the field itself is named isReaded. Tools that bind by field name and
         * tools that bind by accessor therefore see different names.
         */
        private boolean isReaded = false;
        private DynamicViewRespBean dynamicViewResp;
        /**
         * An int, unlike msgTime, which is a long. Values above Integer.MAX_VALUE (2147483647)
         * cannot be held here.
         */
        private int msgId;
        /**
         * Stored as given with no unit conversion; this class neither formats nor compares it.
         */
        private long msgTime;
        /**
         * A plain int with no constant set defined in this class. Any value is accepted, including
         * 0 for an entry whose type was never set.
         */
        private int msgType;
        /**
         * Typed as Object, so callers must check its runtime type before casting; it is null when
         * absent.
         */
        private Object replyContent;
        private SendUserBean sendUser;

        public boolean isReaded() {
            return isReaded;
        }

        public void setReaded(boolean readed) {
            isReaded = readed;
        }

        public DynamicViewRespBean getDynamicViewResp() {
            return dynamicViewResp;
        }

        public void setDynamicViewResp(DynamicViewRespBean dynamicViewResp) {
            this.dynamicViewResp = dynamicViewResp;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public Object getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(Object replyContent) {
            this.replyContent = replyContent;
        }

        public SendUserBean getSendUser() {
            return sendUser;
        }

        public void setSendUser(SendUserBean sendUser) {
            this.sendUser = sendUser;
        }

        /**
         * Nested post payload. Its counters (negativeNum, positiveNum, praiseNum) and flags
         * (payFlag, praiseFlag) are independent ints: setting one never updates another. A caller
         * that changes praiseFlag must adjust praiseNum itself if the two are meant to agree.
         */
        public static class DynamicViewRespBean {

            private AdvertRespBean advertResp;
            private int axisId;
            private int charge;
            /**
             * Typed as Object like replyContent, so its shape is unknown here and each use needs a
             * type check.
             */
            private Object chargeResp;
            private int commentType;
            private String content;
            private CouponRespBean couponResp;
            /**
             * A String identifier held beside the int dynamicId. Nothing in this class keeps the
             * two in step.
             */
            private String dynamicBusId;
            private int dynamicId;
            private int negativeNum;
            private int payFlag;
            private int positiveNum;
            private int praiseFlag;
            private int praiseNum;
            /**
             * A long here, whereas JMSDKReleaseCoupon keeps its releaseTime as a String.
             */
            private long releaseTime;
            private int releaseType;
            private UserBean user;
            /**
             * Typed list of attachments; it is null when never set, so iteration must guard
             * against that.
             */
            private List<EnclosureListBean> enclosureList;
            /**
             * The wildcard element type means elements can be read only as Object. Nothing except
             * null can be added through this reference.
             */
            private List<?> replyList;

            public AdvertRespBean getAdvertResp() {
                return advertResp;
            }

            public void setAdvertResp(AdvertRespBean advertResp) {
                this.advertResp = advertResp;
            }

            public int getAxisId() {
                return axisId;
            }

            public void setAxisId(int axisId) {
                this.axisId = axisId;
            }

            public int getCharge() {
                return charge;
            }

            public void setCharge(int charge) {
                this.charge = charge;
            }

            public Object getChargeResp() {
                return chargeResp;
            }

            public void setChargeResp(Object chargeResp) {
                this.chargeResp = chargeResp;
            }

            public int getCommentType() {
                return commentType;
            }

            public void setCommentType(int commentType) {
                this.commentType = commentType;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public CouponRespBean getCouponResp() {
                return couponResp;
            }

            public void setCouponResp(CouponRespBean couponResp) {
                this.couponResp = couponResp;
            }

            public String getDynamicBusId() {
                return dynamicBusId;
            }

            public void setDynamicBusId(String dynamicBusId) {
                this.dynamicBusId = dynamicBusId;
            }

            public int getDynamicId() {
                return dynamicId;
            }

            public void setDynamicId(int dynamicId) {
                this.dynamicId = dynamicId;
            }

            public int getNegativeNum() {
                return negativeNum;
            }

            public void setNegativeNum(int negativeNum) {
                this.negativeNum = negativeNum;
            }

            public int getPayFlag() {
                return payFlag;
            }

            public void setPayFlag(int payFlag) {
                this.payFlag = payFlag;
            }

            public int getPositiveNum() {
                return positiveNum;
            }

            public void setPositiveNum(int positiveNum) {
                this.positiveNum = positiveNum;
            }

            public int getPraiseFlag() {
                return praiseFlag;
            }

            public void setPraiseFlag(int praiseFlag) {
                this.praiseFlag = praiseFlag;
            }

            public int getPraiseNum() {
                return praiseNum;
            }

            public void setPraiseNum(int praiseNum) {
                this.praiseNum = praiseNum;
            }

            public long getReleaseTime() {
                return releaseTime;
            }

            public void setReleaseTime(long releaseTime) {
                this.releaseTime = releaseTime;
            }

            public int getReleaseType() {
                return releaseType;
            }

            public void setReleaseType(int releaseType) {
                this.releaseType = releaseType;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public List<EnclosureListBean> getEnclosureList() {
                return enclosureList;
            }

            public void setEnclosureList(List<EnclosureListBean> enclosureList) {
                this.enclosureList = enclosureList;
            }

            public List<?> getReplyList() {
                return replyList;
            }

            public void setReplyList(List<?> replyList) {
                this.replyList = replyList;
            }

            /**
             * Advert details. adId and provideCount are Object, so they need a type check before
             * use. commission and provideNum are ints that read 0 when unset.
             */
            public static class AdvertRespBean {

                private String adContent;
                private Object adId;
                private int commission;
                private Object provideCount;
                private int provideNum;
                private String userLabel;

                public String getAdContent() {
                    return adContent;
                }

                public void setAdContent(String adContent) {
                    this.adContent = adContent;
                }

                public Object getAdId() {
                    return adId;
                }

                public void setAdId(Object adId) {
                    this.adId = adId;
                }

                public int getCommission() {
                    return commission;
                }

                public void setCommission(int commission) {
                    this.commission = commission;
                }

                public Object getProvideCount() {
                    return provideCount;
                }

                public void setProvideCount(Object provideCount) {
                    this.provideCount = provideCount;
                }

                public int getProvideNum() {
                    return provideNum;
                }

                public void setProvideNum(int provideNum) {
                    this.provideNum = provideNum;
                }

                public String getUserLabel() {
                    return userLabel;
                }

                public void setUserLabel(String userLabel) {
                    this.userLabel = userLabel;
                }
            }

            /**
             * Two counts, each stored exactly as given. Neither is computed from the other, and no
             * check keeps restNum at or below any total.
             */
            public static class CouponRespBean {

                private int receiveNum;
                private int restNum;

                public int getReceiveNum() {
                    return receiveNum;
                }

                public void setReceiveNum(int receiveNum) {
                    this.receiveNum = receiveNum;
                }

                public int getRestNum() {
                    return restNum;
                }

                public void setRestNum(int restNum) {
                    this.restNum = restNum;
                }
            }

            /**
             * Post author with the same four fields as SendUserBean except friendRemark. The two
             * are unrelated types, so an instance of one cannot be passed where the other is
             * expected.
             */
            public static class UserBean {

                private String userBgImg;
                private String userHead;
                private int userId;
                private String userNick;

                public String getUserBgImg() {
                    return userBgImg;
                }

                public void setUserBgImg(String userBgImg) {
                    this.userBgImg = userBgImg;
                }

                public String getUserHead() {
                    return userHead;
                }

                public void setUserHead(String userHead) {
                    this.userHead = userHead;
                }

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getUserNick() {
                    return userNick;
                }

                public void setUserNick(String userNick) {
                    this.userNick = userNick;
                }
            }

            /**
             * One attachment. ratio and voiceDuration are Strings, so parsing them into numbers
             * happens outside this class and must handle null or malformed text.
             */
            public static class EnclosureListBean {

                private String enclosureContent;
                private int enclosureId;
                /**
                 * A plain int with no constants defined here; it reads 0 when unset.
                 */
                private int enclosureType;
                private String ratio;
                private String videoImg;
                private String voiceDuration;

                public String getEnclosureContent() {
                    return enclosureContent;
                }

                public void setEnclosureContent(String enclosureContent) {
                    this.enclosureContent = enclosureContent;
                }

                public int getEnclosureId() {
                    return enclosureId;
                }

                public void setEnclosureId(int enclosureId) {
                    this.enclosureId = enclosureId;
                }

                public int getEnclosureType() {
                    return enclosureType;
                }

                public void setEnclosureType(int enclosureType) {
                    this.enclosureType = enclosureType;
                }

                public String getRatio() {
                    return ratio;
                }

                public void setRatio(String ratio) {
                    this.ratio = ratio;
                }

                public String getVideoImg() {
                    return videoImg;
                }

                public void setVideoImg(String videoImg) {
                    this.videoImg = videoImg;
                }

                public String getVoiceDuration() {
                    return voiceDuration;
                }

                public void setVoiceDuration(String voiceDuration) {
                    this.voiceDuration = voiceDuration;
                }
            }
        }

        /**
         * Message sender, shaped like UserBean plus friendRemark.
         */
        public static class SendUserBean {

            /**
             * The only field not shared with UserBean; it is null when not set.
             */
            private String friendRemark;
            private String userBgImg;
            private String userHead;
            private int userId;
            private String userNick;

            public String getFriendRemark() {
                return friendRemark;
            }

            public void setFriendRemark(String friendRemark) {
                this.friendRemark = friendRemark;
            }

            public String getUserBgImg() {
                return userBgImg;
            }

            public void setUserBgImg(String userBgImg) {
                this.userBgImg = userBgImg;
            }

            public String getUserHead() {
                return userHead;
            }

            public void setUserHead(String userHead) {
                this.userHead = userHead;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserNick() {
                return userNick;
            }

            public void setUserNick(String userNick) {
                this.userNick = userNick;
            }
        }
    }
}
