/*
 * Maps the two-character transaction subclass codes of card records to Chinese display labels.
 * Both static lookups scan the constants in declaration order and compare codes with
 * TextUtils.equals, so a null id matches no constant.
 */
package com.valvarel.citizencard.enums;

import android.text.TextUtils;

public enum CitizenUseSubclassEnum {
	REFUND("00", "交易类型:注销退款"),
	BUS_CONSUME("01", "交易类型:公交消费"),
	BUS_LOCK_CARD("02", "交易类型:公交锁卡"),
	HOSPITAL_CONSUME("03", "交易类型:医院消费"),
	TAXI("04", "交易类型:出租车"),
	PARK_CONSUME("06", "交易类型:停车场消费"),
	SELF_GOODS_CONSUME("07", "交易类型:自助售货机"),
	DINING_CONSUME("08", "交易类型:食堂机消费"),
	BUS_MONTH_TICKET("10", "交易类型:公交车月票"),
	UP_BUS("12", "交易类型:上车"),
	DOWN_BUS("13", "交易类型:下车"),
	AFTER_BUY_TICKET("14", "交易类型:补票"),
	BANK_RECHARGE("91", "交易类型:农商行充值"),
	BANK_LOCK_CARD_CONSUME("92", "交易类型:农商行锁卡费"),
	SCHOOL_CARD_RECHARGE("98", "交易类型:校园卡充值");

	private String mSubclassId;
	private String mSubclassName;

	CitizenUseSubclassEnum(String typeId, String typeName) {
		this.mSubclassId = typeId;
		this.mSubclassName = typeName;
	}
	
	/**
	 * Returns the matching label or an empty string, e.g. "05" has no constant and yields "".
	 */
	public static String getConsumeName(String subclassId){
		for (CitizenUseSubclassEnum c : CitizenUseSubclassEnum.values()) {
			if (TextUtils.equals(c.mSubclassId, subclassId)) {
				return c.mSubclassName;
			}
		}
		return "";
	}
	
	/**
	 * Same scan as getConsumeName, but it reports only whether the code exists.
	 */
	public static boolean haveSubclass(String subclassId) {
		for (CitizenUseSubclassEnum c : CitizenUseSubclassEnum.values()) {
			if (TextUtils.equals(c.mSubclassId, subclassId)) {
				return true;
			}
		}
		return false;
	}
}
