package com.valvarel.teltetra.bean;

/**
 * One of a user's tags in the user's profile (userLabelResp).
 */
public class JMSDKUserLable {
    private String labelId;
    private String labelName;

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }
}
