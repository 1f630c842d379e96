package com.valvarel.teltetra.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Money and time as the feed shows them.
 */
public class JMSDKConvertUtils {

    /** An amount in fen as yuan, without trailing zeros: 250 gives "2.5", 100 gives "1". */
    public static String fenToYuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static String fenToYuan(String fen) {
        return new BigDecimal(fen.trim()).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * A release time (milliseconds since 1970, as text) relative to now: 刚刚, N分钟前, N小时前,
     * 昨天, N天前 within a week, else the date.
     */
    public static String getFriendlytime(String millis) {
        return getFriendlytime(Long.parseLong(millis.trim()));
    }

    public static String getFriendlytime(long millis) {
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 2 * 24 * 60) {
            return "昨天";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
