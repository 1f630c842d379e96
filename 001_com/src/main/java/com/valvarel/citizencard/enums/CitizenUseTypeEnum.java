/*
 * Maps two-character transaction type codes to Chinese display labels; getConsumeName scans the
 * constants with TextUtils.equals and falls back to an 'unknown' label when none matches, e.g. for
 * "05" or null.
 */
package com.valvarel.citizencard.enums;

import android.text.TextUtils;

public enum CitizenUseTypeEnum {
	RECHARGE("02", "交易类型:充值"),
	COMMON_CONSUME("06", "交易类型:一般消费"),
	MIX_CONSUME("09", "交易类型:复合消费"),
	REFUND("98", "交易类型:注销"),
	LOCK_CARD("99", "交易类型:锁卡");

	private String mTypeId;
	private String mTypeName;

	CitizenUseTypeEnum(String typeId, String typeName) {
		this.mTypeId = typeId;
		this.mTypeName = typeName;
	}
	
	public static String getConsumeName(String typeId){
		for (CitizenUseTypeEnum c : CitizenUseTypeEnum.values()) {
			if (TextUtils.equals(c.mTypeId, typeId)) {
				return c.mTypeName;
			}
		}
		return "交易类型：未知";
	}
}
