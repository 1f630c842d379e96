/*
 * A serializable holder for one bound card: its id, image URL, name, description, type and number,
 * all public and unset by default.
 */
package com.valvarel.citizencard.bean;

import java.io.Serializable;

public class CitizenBindListBean implements Serializable {
    public int id;                  // 卡片ID
    public String img;              // 卡图url
    public String cardName;         // 名称
    public String cardDesc;         // 简介
    public String cardType;         // 卡类型
    public String cardNo;           // 卡号
}
