/*
 * Maps a JSON Alipay top-up order reply onto public fields named after its keys; unknown keys are
 * ignored.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * @Description 支付宝充值订单实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliChargeOrder {

	@JsonProperty
	public String out_trade_no;
	@JsonProperty
	public String payInfo;
	@JsonProperty
	public String createTime;

}
