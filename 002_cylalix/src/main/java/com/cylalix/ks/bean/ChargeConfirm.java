/*
 * Request payload confirming a charge, with card, trade number, tac, write-card status and
 * merchant number.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class ChargeConfirm {

    public String tag = Api.TagList.get("charge_confirm");
    public String cardNumber;//卡号
    public String out_trade_no;
    public String tac;
    public String writeCardStatus;
    public String terMerchantNumber;

}
