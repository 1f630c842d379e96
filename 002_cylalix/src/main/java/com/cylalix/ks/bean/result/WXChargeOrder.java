/*
 * Maps a JSON WeChat Pay top-up order reply holding the order number, the amount and payment
 * request fields such as appId, partnerId, prepayId, noncestr and timeStamp; unknown keys are
 * ignored.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * @Description 微信充值订单实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WXChargeOrder {

	@JsonProperty
	public String out_trade_no;

	@JsonProperty
	public String tradeMoney;

	@JsonProperty
	public String appId;

	@JsonProperty
	public String partnerId;

	@JsonProperty
	public String prepayId;

	@JsonProperty
	public String noncestr;

	@JsonProperty
	public String timeStamp;

	@JsonProperty
	public String traceId;

	@JsonProperty
	public String appKey;

	@JsonProperty
	public String total_fee;

	@JsonProperty
	public String appSecret;

	@JsonProperty
	public String notify_url;

	@JsonProperty
	public String createTime;

}
