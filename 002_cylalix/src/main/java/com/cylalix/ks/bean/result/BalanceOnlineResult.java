/*
 * Serializable JSON reply to an online balance top-up request, carrying the card balance and
 * number; unrecognised keys are dropped.
 */
package com.cylalix.ks.bean.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 
 * @Description 线上实时充值请求返回子类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceOnlineResult implements Serializable {

	private static final long serialVersionUID = 5281944191232428054L;

	@JsonProperty
	public String cardBalance;

	/**
	 * Although it has no annotation, this public field is still bound by Jackson's default field
	 * detection.
	 */
	public String cardNumber;

}
