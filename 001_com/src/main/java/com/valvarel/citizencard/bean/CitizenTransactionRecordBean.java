/*
 * Holds one transaction row for display. Every value except the group id is a String, so the money
 * field is text, not a number. The int group id can be used to place rows in sections.
 */
package com.valvarel.citizencard.bean;

public class CitizenTransactionRecordBean {
    public int mGroupId;
    public String mData;
    public String mTime;
    public String mType;
    public String mMoney;
    public String mInfo;
    public String mState;

    /**
     * Sets all seven fields; there is no other way to build an instance.
     */
    public CitizenTransactionRecordBean(int groupId, String data, String time, String type, String money, String info, String state) {
        this.mGroupId = groupId;
        this.mData = data;
        this.mTime = time;
        this.mType = type;
        this.mMoney = money;
        this.mInfo = info;
        this.mState = state;
    }
}
