/*
 * Request payload for an online balance query by card number.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class BalanceRequest {

    public String tag = Api.TagList.get("balance_online_query");

    public String cardNumber;
}
