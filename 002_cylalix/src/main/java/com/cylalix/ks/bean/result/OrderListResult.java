/*
 * Wraps one page of the order list reply: the OrderInfo entries plus a last-page flag.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * @Description 充值订单列表返回子类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListResult {

	/**
	 * The flag arrives as a string, not a boolean, so callers compare its text.
	 */
	@JsonProperty
	public String isLastPage;

	@JsonProperty
	public List<OrderInfo> orders;

	@Override
	public String toString() {
		return "OrderListResult [isLastPage=" + isLastPage + ", orders="
				+ orders + "]";
	}

}
