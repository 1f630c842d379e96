package com.cylalix.ks.bean.result;

import java.util.Map;

/**
 * The answer of an Alipay payment: resultStatus ("9000" paid, "8000" being confirmed, else not
 * paid) and result, as the pay task gives them.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
