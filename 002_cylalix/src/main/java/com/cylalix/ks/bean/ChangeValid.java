/*
 * Request payload for changing a card's valid date, with card and random numbers.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class ChangeValid {
    public String tag = Api.TagList.get("change_card_valid_date");
    public String cardNumber;
    public String randomNumber;
}
