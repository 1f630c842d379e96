/*
 * Maps a VIP level code string to a member-level label and appends socialData to it; codes "0" and
 * "20" to "80" in steps of ten each get their own label, and any other code keeps the default
 * label set first.
 */
package com.valvarel.citizencard.activity.shoppingcart;

public class VipPriceUtil {
    public static String goodsVipPriceDesc(String vipLevel, String socialData) {
        String vipDescShow = "普通用户" + socialData;
        // Matching is exact, so " 20" or "020" falls through to the default label. A null vipLevel
        // throws NullPointerException here.
        if (vipLevel.equals("0")) {
            vipDescShow = "其他用户" + socialData;
        } else if (vipLevel.equals("20")) {
            vipDescShow = "薪享会员" + socialData;
        } else if (vipLevel.equals("30")) {
            vipDescShow = "普通会员" + socialData;
        } else if (vipLevel.equals("40")) {
            vipDescShow = "悦享会员" + socialData;
        } else if (vipLevel.equals("50")) {
            vipDescShow = "食堂会员" + socialData;
        } else if (vipLevel.equals("60")) {
            vipDescShow = "黄金会员" + socialData;
        } else if (vipLevel.equals("70")) {
            vipDescShow = "白金会员" + socialData;
        } else if (vipLevel.equals("80")) {
            vipDescShow = "紫金会员" + socialData;
        }
        return vipDescShow;
    }
}
