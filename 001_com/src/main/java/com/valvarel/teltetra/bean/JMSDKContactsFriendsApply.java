package com.valvarel.teltetra.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 新的朋友实体
 *
 */
@Table(name = "jmsdkcontactsfriendsapply")
public class JMSDKContactsFriendsApply {
    /**
     * No accessor exists for id, so its value is reachable only through the database layer and
     * toString.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "friendsId")
    private String friendsId;
    /**
     * Stored as its own column beside friendsId; nothing here links or checks the two against each
     * other.
     */
    @Column(name = "friendsUserId")
    private String friendsUserId;
    @Column(name = "headImg")
    private String headImg;
    @Column(name = "nick")
    private String nick;
    @Column(name = "applyTime")
    private String applyTime;
    /**
     * Application state kept as free text; no value is checked or limited here.
     */
    @Column(name = "apply_state")
    private String apply_state;
    @Column(name = "bgImg")
    private String bgImg;
    @Column(name = "checkMsg")
    private String checkMsg;//审核信息的原因

    /**
     * Empty constructor for building an instance and filling it later through setters.
     */
    public JMSDKContactsFriendsApply() {
        super();
    }

    /**
     * bgImg, checkMsg and friendsUserId are not parameters; call their setters after construction
     * to fill those columns.
     */
    public JMSDKContactsFriendsApply(String friendsId, String headImg, String nick,String applyTime, String apply_state) {
        this.friendsId = friendsId;
        this.headImg = headImg;
        this.nick = nick;
        this.applyTime = applyTime;
        this.apply_state = apply_state;
        this.bgImg = bgImg;
        this.checkMsg = checkMsg;
        this.friendsUserId = friendsUserId;
    }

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

    public String getFriendsId() {
        return friendsId;
    }

    public String getFriendsUserId() {
        return friendsUserId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNick() {
        return nick;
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

    public void setFriendsId(String friendsId) {
        this.friendsId = friendsId;
    }

    public void setFriendsUserId(String friendsUserId) {
        this.friendsUserId = friendsUserId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Prints all nine fields, with the text ones in single quotes, so an unset column shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "JMSDKContactsFriendsApply{" +
                "id=" + id +
                ", friendsId='" + friendsId + '\'' +
                ", friendsUserId='" + friendsUserId + '\'' +
                ", headImg='" + headImg + '\'' +
                ", nick='" + nick + '\'' +
                ", applyTime='" + applyTime + '\'' +
                ", apply_state='" + apply_state + '\'' +
                ", bgImg='" + bgImg + '\'' +
                ", checkMsg='" + checkMsg + '\'' +
                '}';
    }
}
