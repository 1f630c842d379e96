package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Alipay's PayTask, a billing service that can't be had here. Every payment answers
 * resultStatus "6001" (cancelled by the user). Only a test's own call to answerWith may choose
 * another answer ("9000" paid). A paid answer first sends the payment notice Alipay sends the
 * merchant: a POST of out_trade_no, total_amount and trade_status TRADE_SUCCESS to the
 * order string's notify_url, when it names one.
 */
public class PayTask {

    private static volatile String answer = "6001";

    /** For tests only: the resultStatus the next payments get. */
    public static void answerWith(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if ("9000".equals(answer)) {
            notifyMerchant(orderInfo);
        }
        result.put("resultStatus", answer);
        result.put("result", "9000".equals(answer) ? orderInfo : "");
        result.put("memo", "9000".equals(answer) ? "" : "用户中途取消");
        return result;
    }

    private static void notifyMerchant(String orderInfo) {
        Matcher url = Pattern.compile("notify_url=([^&]+)").matcher(orderInfo);
        Matcher no = Pattern.compile("\"out_trade_no\":\"([^\"]*)\"").matcher(orderInfo);
        Matcher amount = Pattern.compile("\"total_amount\":\"([^\"]*)\"").matcher(orderInfo);
        if (!url.find() || !no.find() || !amount.find()) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.group(1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"out_trade_no\":\"" + no.group(1) + "\",\"total_amount\":\"" + amount.group(1)
                        + "\",\"trade_status\":\"TRADE_SUCCESS\"}").getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // The merchant is not reached: the payment stands, its notice is lost.
        }
    }
}
