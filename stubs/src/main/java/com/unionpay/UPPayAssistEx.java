package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for UnionPay's payment control (UPPayAssistEx), a billing service that can't be had
 * here. startPay answers the calling activity at once through onActivityResult, as the control
 * does when it closes: pay_result "cancel". Only a test's own call to answerWith may choose
 * another answer ("success" with result_data, "fail").
 */
public class UPPayAssistEx {

    /** Request code the control answers with. */
    public static final int REQUEST_CODE = 10;

    private static volatile String answer = "cancel";
    private static volatile String resultData;

    /** For tests only: the pay_result (and result_data) the next payments get. */
    public static void answerWith(String payResult, String data) {
        answer = payResult;
        resultData = data;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayResultActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("pay_result", answer);
        if (resultData != null) {
            intent.putExtra("result_data", resultData);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
