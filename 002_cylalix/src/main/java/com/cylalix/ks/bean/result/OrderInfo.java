/*
 * Describes one top-up order parsed from JSON, with unknown keys skipped; OrderListResult holds a
 * list of these, and toString gives a readable dump for logging.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * @Description 订单实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	public int id;

	@JsonProperty
	public String initialOrderId;

	@JsonProperty
	public String mobilePhone;// 手机号

	@JsonProperty
	public String paySource;// 支付源

	@JsonProperty
	public String payType;// 支付类型

	@JsonProperty
	public String status;// 订单状态

	@JsonProperty
	public String cardNo;// 卡号

	@JsonProperty
	public float orderAmount;// 订单金额

	/**
	 * dealDate and dealTime are kept as separate raw strings, and no format is checked on parsing.
	 */
	@JsonProperty
	public String dealDate;// 交易日期

	@JsonProperty
	public String dealTime;// 交易时间

	@JsonProperty
	public String hostTradeDate;

	@JsonProperty
	public String hostTradeTime;

	@JsonProperty
	public String merchantId;

	@JsonProperty
	public String merchantName;

	/**
	 * createTime is a numeric long while the other dates and times here are strings, so the JSON
	 * must supply a number for it.
	 */
	@JsonProperty
	public long createTime;

	@JsonProperty
	public String isApp;

	@JsonProperty
	public String delFlag;

	@JsonProperty
	public String notifyFlag;

	@JsonProperty
	public String timeOfTrade;

	@JsonProperty
	public String dateOfTrade;

	/**
	 * Prints only some of the fields: paySource, hostTradeDate, hostTradeTime, isApp, timeOfTrade
	 * and dateOfTrade are left out of the text.
	 */
	@Override
	public String toString() {
		return "OrderInfo [id=" + id + ", mobilePhone=" + mobilePhone
				+ ", cardNo=" + cardNo + ", merchantId=" + merchantId
				+ ", merchantName=" + merchantName + ", initialOrderId="
				+ initialOrderId + ", orderAmount=" + orderAmount + ", status="
				+ status + ", createTime=" + createTime + ", dealDate="
				+ dealDate + ", dealTime=" + dealTime + ", payType=" + payType
				+ ", delFlag=" + delFlag + ", notifyFlag=" + notifyFlag + "]";
	}

}
