/*
 * Holds one address-book item as a head image URL and a user name, both strings, behind plain
 * getters and setters; it implements Serializable.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

/**
 * 后台个人通讯录的item实体对象
 *
 */
public class JMSDKFriendStateBean implements Serializable {
	
	private String user_icon_url;//用户头像
	private String user_name;//用户名
	public String getUser_icon_url() {
		return user_icon_url;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_icon_url(String user_icon_url) {
		this.user_icon_url = user_icon_url;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
