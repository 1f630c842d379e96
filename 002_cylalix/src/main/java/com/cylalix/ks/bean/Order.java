/*
 * Request payload for the order list, with phone, status string, card number and page.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class Order {
    public String tag = Api.TagList.get("order_list");
    public String mobilePhone;
    public String statusStr;
    public String cardNumber;
    public String page;

}
