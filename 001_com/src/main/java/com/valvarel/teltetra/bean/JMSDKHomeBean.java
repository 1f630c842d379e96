/*
 * Holds a response made of three status strings and a list of JMSDKHomeData entries, where each
 * entry nests a poster record, attachment and reply lists, praise users and optional charge,
 * coupon and advert records. Every type here is a plain holder of private or package-private
 * fields with getters and setters, with no checks, conversions or shared state, so each value
 * reads back exactly as last set or as the field default. All nested classes are static and
 * implement Serializable, so the tree from JMSDKHomeBean down can go through Java serialization
 * when the lists placed in it are serializable as well.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so the runtime computes one from
 * each class's structure; adding, removing or retyping a field changes it and makes previously
 * serialized instances fail to read back.
 */
public class JMSDKHomeBean implements Serializable {

    /**
     * Null until setApiResult is called, so code that walks the entries must handle a bean whose
     * list was never set.
     */
    private List<JMSDKHomeData> apiResult;
    /**
     * The three status values are stored as raw strings; nothing here ties them to apiResult, so a
     * caller may set a status without any entries or entries without a status.
     */
    private String retCode;
    private String retMsg;
    private String retState;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public List<JMSDKHomeData> getApiResult() {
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

    /**
     * Keeps the passed reference; later edits made by the caller to that list show up through
     * getApiResult.
     */
    public void setApiResult(List<JMSDKHomeData> apiResult) {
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
     * Static nested type, so entries are built as new JMSDKHomeBean.JMSDKHomeData() without an
     * outer instance; every field starts at null, 0 or false except replyList.
     */
    public static class JMSDKHomeData implements Serializable {

        /**
         * user starts null, so readers of a new entry must handle a missing poster record.
         */
        private JMSDKUserData user;
        private String content;
        private String dynamicId;
        private String dynamicBusId;
        /**
         * A separate field from dynamicId and dynamicBusId; each setter touches only its own
         * field, so the three identifiers can hold different values and must each be set if a
         * reader expects them.
         */
        private String dynamic_id;
        private String releaseTime;
        /**
         * Kept as a String while the other counts are ints, so any arithmetic on it needs parsing
         * by the caller, and Integer.parseInt throws on null or non-numeric text.
         */
        private String praiseNum;
        /**
         * These int fields read 0 until set, so through the getters an unset value cannot be told
         * apart from an explicit 0.
         */
        private int releaseType;
        private int charge;
        private int payFlag;
        private int forwardAd;
        private int axisId;
        private int commentType;
        /**
         * Package-private, unlike the fields around them, so code in this package can assign them
         * without the setters; they are stored apart from positiveNum and negativeNum and nothing
         * keeps the two pairs in step.
         */
        int  commentGoodNum;
        int  commentBadNum;
        private int negativeNum; //差评数
        private int positiveNum; //好评数
        /**
         * Exposed through isExContent() and setExContent(), so JavaBeans introspection sees the
         * boolean property as exContent, not isExContent.
         */
        private boolean isExContent;

        /**
         * chargeResp, couponResp and advertResp start null, and nothing links them to charge,
         * payFlag or forwardAd, so each must be set on its own.
         */
        private JMSDKChargeResp chargeResp;
        private JMSDKCouponResp couponResp;
        private JMSDKAadvertResp advertResp;
        /**
         * The only collection given a starting value: a new entry returns an empty reply list
         * rather than null, while enclosureList and praiseUserList start null until set.
         */
        private List<JMSDKReply> replyList =new ArrayList<>();
        private List<JMSDKEnclosure> enclosureList;


        /**
         * Declared as the concrete ArrayList and package-private; its getter returns and its
         * setter accepts only ArrayList, so another List implementation must be copied into an
         * ArrayList first.
         */
        ArrayList<DynamicUserInfoResp> praiseUserList;
        private int praiseFlag;



        /**
         * Reads the same advertResp field as getJmsdkAadvertResp, so both getters always return
         * the same object.
         */
        public JMSDKAadvertResp getAdvertResp() {
            return advertResp;
        }

        public int getAxisId() {
            return axisId;
        }

        public int getCharge() {
            return charge;
        }

        public JMSDKChargeResp getChargeResp() {
            return chargeResp;
        }

        public int  getCommentGoodNum() {
            return commentGoodNum;
        }

        public int getCommentBadNum() {
            return commentBadNum;
        }

        public int getCommentType() {
            return commentType;
        }

        public String getContent() {
            return content;
        }

        public JMSDKCouponResp getCouponResp() {
            return couponResp;
        }

        public String getDynamicBusId() {
            return dynamicBusId;
        }

        public String getDynamicId() {
            return dynamicId;
        }

        public String getDynamic_id() {
            return dynamic_id;
        }

        /**
         * Returns null on an entry whose attachment list was never set, unlike getReplyList on a
         * new entry.
         */
        public List<JMSDKEnclosure> getEnclosureList() {
            return enclosureList;
        }

        public int getForwardAd() {
            return forwardAd;
        }

        public JMSDKAadvertResp getJmsdkAadvertResp() {
            return advertResp;
        }

        public int getNegativeNum() {
            return negativeNum;
        }

        public int getPayFlag() {
            return payFlag;
        }

        public int getPositiveNum() {
            return positiveNum;
        }

        public int getPraiseFlag() {
            return praiseFlag;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        /**
         * Returns the list itself, so edits to it change this entry; null when no list was set.
         */
        public ArrayList<DynamicUserInfoResp> getPraiseUserList() {
            return praiseUserList;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public int getReleaseType() {
            return releaseType;
        }

        /**
         * Returns the live list; on a fresh entry this is the initial empty ArrayList, so replies
         * can be added through it without calling setReplyList.
         */
        public List<JMSDKReply> getReplyList() {
            return replyList;
        }

        public JMSDKUserData getUser() {
            return user;
        }

        public boolean isExContent() {
            return isExContent;
        }

        public void setAdvertResp(JMSDKAadvertResp advertResp) {
            this.advertResp = advertResp;
        }

        public void setAxisId(int axisId) {
            this.axisId = axisId;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }



        public void setChargeResp(JMSDKChargeResp chargeResp) {
            this.chargeResp = chargeResp;
        }

        public void setCommentBadNum(int commentBadNum) {
            this.commentBadNum = commentBadNum;
        }

        public void setCommentGoodNum(int commentGoodNum) {
            this.commentGoodNum = commentGoodNum;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCouponResp(JMSDKCouponResp couponResp) {
            this.couponResp = couponResp;
        }

        public void setDynamicBusId(String dynamicBusId) {
            this.dynamicBusId = dynamicBusId;
        }

        public void setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setDynamic_id(String dynamic_id) {
            this.dynamic_id = dynamic_id;
        }

        /**
         * Stores the reference without copying, so later changes by the caller to that list appear
         * through getEnclosureList.
         */
        public void setEnclosureList(List<JMSDKEnclosure> enclosureList) {
            this.enclosureList = enclosureList;
        }

        public void setExContent(boolean exContent) {
            isExContent = exContent;
        }

        public void setForwardAd(int forwardAd) {
            this.forwardAd = forwardAd;
        }

        /**
         * Writes the same advertResp field as setAdvertResp, so whichever of the two setters runs
         * last decides the value both getters return.
         */
        public void setJmsdkAadvertResp(JMSDKAadvertResp advertResp) {
            this.advertResp = advertResp;
        }

        public void setNegativeNum(int negativeNum) {
            this.negativeNum = negativeNum;
        }

        public void setPayFlag(int payFlag) {
            this.payFlag = payFlag;
        }

        public void setPositiveNum(int positiveNum) {
            this.positiveNum = positiveNum;
        }

        public void setPraiseFlag(int praiseFlag) {
            this.praiseFlag = praiseFlag;
        }

        public void setPraiseNum(String praiseNum) {
            this.praiseNum = praiseNum;
        }

        public void setPraiseUserList(ArrayList<DynamicUserInfoResp> praiseUserList) {
            this.praiseUserList = praiseUserList;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setReleaseType(int releaseType) {
            this.releaseType = releaseType;
        }

        /**
         * Replaces the initial empty list rather than merging into it; passing null makes
         * getReplyList return null from then on.
         */
        public void setReplyList(List<JMSDKReply> replyList) {
            this.replyList = replyList;
        }

        public void setUser(JMSDKUserData user) {
            this.user = user;
        }

    //发布人信息
        public static class JMSDKUserData implements Serializable {
            /**
             * Same five fields as ReplyUser, AcceptUser and DynamicUserInfoResp, yet each is its
             * own class, so an object of one cannot be assigned to another and values must be
             * copied field by field.
             */
            private String friendRemark;
            private String userBgImg;
            private String userHead;
            /**
             * userId is an int that reads 0 when unset, while the string fields read null.
             */
            private int userId;
            private String userNick;

            public String getFriendRemark() {
                return friendRemark;
            }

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

            public void setFriendRemark(String friendRemark) {
                this.friendRemark = friendRemark;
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

    //信息附件
        public static class JMSDKEnclosure implements Serializable {
            /**
             * Holds the same six fields as JMSDKChargeResp.JMSDKenclosureResp, but the types are
             * unrelated, so a list of one cannot be passed where the other is expected.
             */
            private String enclosureContent;
            private String enclosureId;
            /**
             * enclosureType is a bare int with no constants defined here; ratio and voiceDuration
             * stay as text and are not parsed or checked.
             */
            private int enclosureType;
            private String ratio;
            private String videoImg;
            private String voiceDuration;

            public String getEnclosureContent() {
                return enclosureContent;
            }

            public String getEnclosureId() {
                return enclosureId;
            }

            public int getEnclosureType() {
                return enclosureType;
            }

            public String getRatio() {
                return ratio;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public String getVoiceDuration() {
                return voiceDuration;
            }

            public void setEnclosureContent(String enclosureContent) {
                this.enclosureContent = enclosureContent;
            }

            public void setEnclosureId(String enclosureId) {
                this.enclosureId = enclosureId;
            }

            public void setEnclosureType(int enclosureType) {
                this.enclosureType = enclosureType;
            }

            public void setRatio(String ratio) {
                this.ratio = ratio;
            }

            public void setVideoImg(String videoImg) {
                this.videoImg = videoImg;
            }

            public void setVoiceDuration(String voiceDuration) {
                this.voiceDuration = voiceDuration;
            }
        }

    //评论
        public static class JMSDKReply implements Serializable {
             /**
              * acceptUser and replyUser use two distinct nested types with identical fields, so a
              * user object taken from one side must be copied to fill the other.
              */
             private AcceptUser acceptUser;
             private String content;
             private int replyId;
             private ReplyUser replyUser;

            public AcceptUser getAcceptUser() {
                return acceptUser;
            }

            public String getContent() {
                return content;
            }

            public int getReplyId() {
                return replyId;
            }

            public ReplyUser getReplyUser() {
                return replyUser;
            }

            public void setAcceptUser(AcceptUser acceptUser) {
                this.acceptUser = acceptUser;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setReplyId(int replyId) {
                this.replyId = replyId;
            }

            public void setReplyUser(ReplyUser replyUser) {
                this.replyUser = replyUser;
            }

            //发表用户信息
            public static class ReplyUser implements Serializable {
                /**
                 * Static nested inside JMSDKReply, so it is created as new
                 * JMSDKHomeBean.JMSDKHomeData.JMSDKReply.ReplyUser() without any enclosing
                 * instance.
                 */
                private String friendRemark;
                private String userBgImg;
                private String userHead;
                private int userId;
                private String userNick;

                public String getFriendRemark() {
                    return friendRemark;
                }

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

                public void setFriendRemark(String friendRemark) {
                    this.friendRemark = friendRemark;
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
            //接收用户信息
            public static class AcceptUser  implements Serializable{
                /**
                 * Mirrors ReplyUser field for field; userId defaults to 0 and the strings to null
                 * until set.
                 */
                private String friendRemark;
                private String userBgImg;
                private String userHead;
                private int userId;
                private String userNick;

                public String getFriendRemark() {
                    return friendRemark;
                }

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

                public void setFriendRemark(String friendRemark) {
                    this.friendRemark = friendRemark;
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

        /**
         * Nothing here relates restNum to receiveNum; each count holds whatever was set, including
         * negative values, and reads 0 when never filled in.
         */
        public static class JMSDKCouponResp implements Serializable {
            private int  recCoupon;   //是否领取了优惠券
            private int receiveNum;   // 人数
            private int restNum;   //剩余张数

            public int getRecCoupon() {
                return recCoupon;
            }

            public int getReceiveNum() {
                return receiveNum;
            }

            public int getRestNum() {
                return restNum;
            }

            public void setRecCoupon(int recCoupon) {
                this.recCoupon = recCoupon;
            }

            public void setReceiveNum(int receiveNum) {
                this.receiveNum = receiveNum;
            }

            public void setRestNum(int restNum) {
                this.restNum = restNum;
            }
        }

        /**
         * chargePrice is a String and payMoney an int, stored independently; nothing here derives
         * one from the other or checks that they agree.
         */
        public static class JMSDKChargeResp implements Serializable {
            private String chargePrice;
            private String chargeWord;
            /**
             * Null until set; its element type is JMSDKenclosureResp, so a JMSDKHomeData enclosure
             * list cannot be reused here without copying.
             */
            private List<JMSDKenclosureResp> enclosureRespList;
            private int payMoney;

            public String getChargePrice() {
                return chargePrice;
            }

            public String getChargeWord() {
                return chargeWord;
            }

            public List<JMSDKenclosureResp> getEnclosureRespList() {
                return enclosureRespList;
            }

            public int getPayMoney() {
                return payMoney;
            }

            public void setChargePrice(String chargePrice) {
                this.chargePrice = chargePrice;
            }

            public void setChargeWord(String chargeWord) {
                this.chargeWord = chargeWord;
            }

            public void setEnclosureRespList(List<JMSDKenclosureResp> enclosureRespList) {
                this.enclosureRespList = enclosureRespList;
            }

            public void setPayMoney(int payMoney) {
                this.payMoney = payMoney;
            }

            /**
             * Static nested inside JMSDKChargeResp; an instance needs no JMSDKChargeResp to exist,
             * and belongs to a charge record only once added to its enclosureRespList.
             */
            public static class JMSDKenclosureResp implements Serializable{
                private String enclosureContent;
                private String enclosureId;
                private int enclosureType;
                private String ratio;
                private String videoImg;
                private String voiceDuration;

                public String getEnclosureContent() {
                    return enclosureContent;
                }

                public String getEnclosureId() {
                    return enclosureId;
                }

                public int getEnclosureType() {
                    return enclosureType;
                }

                public String getRatio() {
                    return ratio;
                }

                public String getVideoImg() {
                    return videoImg;
                }

                public String getVoiceDuration() {
                    return voiceDuration;
                }

                public void setEnclosureContent(String enclosureContent) {
                    this.enclosureContent = enclosureContent;
                }

                public void setEnclosureId(String enclosureId) {
                    this.enclosureId = enclosureId;
                }

                public void setEnclosureType(int enclosureType) {
                    this.enclosureType = enclosureType;
                }

                public void setRatio(String ratio) {
                    this.ratio = ratio;
                }

                public void setVideoImg(String videoImg) {
                    this.videoImg = videoImg;
                }

                public void setVoiceDuration(String voiceDuration) {
                    this.voiceDuration = voiceDuration;
                }
            }
        }

        /**
         * adPay, provideCount and provideNum are ints while commission stays a String, so the
         * caller parses commission before any arithmetic.
         */
        public static class JMSDKAadvertResp implements Serializable {
            private String adContent;
            private int adId;
            private int adPay;
            private String commission;
            private int provideCount;
            private int provideNum;
            private String userLabel;

            public String getAdContent() {
                return adContent;
            }

            public int getAdId() {
                return adId;
            }

            public int getAdPay() {
                return adPay;
            }

            public String getCommission() {
                return commission;
            }

            public int getProvideCount() {
                return provideCount;
            }

            public int getProvideNum() {
                return provideNum;
            }

            public String getUserLabel() {
                return userLabel;
            }

            public void setAdContent(String adContent) {
                this.adContent = adContent;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public void setAdPay(int adPay) {
                this.adPay = adPay;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }

            /**
             * Stores the value as given; no bound is checked against provideNum, so provideCount
             * may exceed it or be negative.
             */
            public void setProvideCount(int provideCount) {
                this.provideCount = provideCount;
            }

            public void setProvideNum(int provideNum) {
                this.provideNum = provideNum;
            }

            public void setUserLabel(String userLabel) {
                this.userLabel = userLabel;
            }
        }


        /**
         * Element type of praiseUserList; its fields are package-private, so code in this package
         * can set them without the setters.
         */
        public static class DynamicUserInfoResp implements Serializable {
            String friendRemark;
            String userBgImg;
            String userHead;
            int userId;
            String userNick;

            public String getFriendRemark() {
                return friendRemark;
            }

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

            public void setFriendRemark(String friendRemark) {
                this.friendRemark = friendRemark;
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


}
