/*
 * JSON reply of an order status query, keeping its orderstate and tag values as strings and
 * ignoring other keys.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 订单状态查询结果
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultQueryOrder {

	@JsonProperty
	public String orderstate;

	@JsonProperty
	public String tag;
}
