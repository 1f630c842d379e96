package com.valvarel.teltetra.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 联系人好友实体
 *
 */
@Table(name = "jmsdkcontactsfriends")
public class JMSDKContactsFriends {
    /**
     * id has neither getter nor setter, so outside code can neither read nor set it; with autoGen
     * the key value is left to the database.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "friendsId")
    private String friendsId;
    @Column(name = "headImg")
    private String headImg;
    @Column(name = "nick")
    private String nick;
    @Column(name = "operateType")
    private String operateType;//操作类型
    @Column(name = "friendsRemark")
    private String friendsRemark;//备注
    @Column(name = "bgImg")
    private String bgImg;

    /**
     * Empty constructor for building an instance and filling it later through setters.
     */
    public JMSDKContactsFriends() {
        super();
    }

    /**
     * Sets the five text columns given; bgImg is not a parameter, so set it through setBgImg after
     * construction.
     */
    public JMSDKContactsFriends(String friendsId, String headImg, String nick, String operateType, String friendsRemark) {
        this.friendsId = friendsId;
        this.headImg = headImg;
        this.nick = nick;
        this.operateType = operateType;
        this.friendsRemark = friendsRemark;
        this.bgImg = bgImg;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getFriendsId() {
        return friendsId;
    }

    public String getFriendsRemark() {
        return friendsRemark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNick() {
        return nick;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setFriendsId(String friendsId) {
        this.friendsId = friendsId;
    }

    public void setFriendsRemark(String friendsRemark) {
        this.friendsRemark = friendsRemark;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    /**
     * Prints all seven fields, with the text ones wrapped in single quotes, so a null field shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "JMSDKContactsFriends{" +
                "id=" + id +
                ", friendsId='" + friendsId + '\'' +
                ", headImg='" + headImg + '\'' +
                ", nick='" + nick + '\'' +
                ", operateType='" + operateType + '\'' +
                ", friendsRemark='" + friendsRemark + '\'' +
                ", bgImg='" + bgImg + '\'' +
                '}';
    }
}
