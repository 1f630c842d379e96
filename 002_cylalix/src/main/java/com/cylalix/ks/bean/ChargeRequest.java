/*
 * Request payload for a card charge order, with a validator for the amount string.
 */
package com.cylalix.ks.bean;

import cn.com.cylalix.lib_http.Api;

public class ChargeRequest {

    public String tag = Api.TagList.get("charge_request");
    public String mobilePhone;
    public String cardNumber;//卡号
    public String tradeMoney;
    public String out_trade_no;
    public String paySource;
    public String isApp;
    public String payType;

    // 0：通过，-1：超过1000，-2：金额为null，-3：金额为0或无法解析
    public int checkMoney(String num) {
        if (num == null) {
            return -2;
        } else {

            // Unparsable text falls back to 0 and returns -3 like a real zero. E.g. "abc" gives
            // -3, "1000" gives 0 and "1000.01" gives -1.
            Double money = 0.0;
            try {
                money = Double.parseDouble(num);
            } catch (Exception e) {
                money = 0.0;
            }
            if (money == 0) {
                return -3;
            } else if (Double.compare(money, 1000) > 0) {
                return -1;
            }
        }
        return 0;
    }
}
