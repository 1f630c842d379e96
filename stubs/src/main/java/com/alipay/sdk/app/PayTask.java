package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask, a billing service that can't be had here. Every payment answers
 * resultStatus "6001" (cancelled by the user). Only a test's own call to answerWith may choose
 * another answer ("9000" paid).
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
        result.put("resultStatus", answer);
        result.put("result", "9000".equals(answer) ? orderInfo : "");
        result.put("memo", "9000".equals(answer) ? "" : "用户中途取消");
        return result;
    }
}
