package com.cylalix.lib_qrcode_refund;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the card-charging platform's QR-charge refund SDK (billing; its platform can't be
 * had here). A refund answers, on the main thread, that it failed (the platform can't be
 * reached); only a test's own answerRefundsWith(true) makes it answer success.
 */
public class QrCodeChargeSdk {

    public static final int ERROR_UNAVAILABLE = -1;

    private static boolean refundsSucceed;
    private static String lastOrderNo;

    private QrCodeChargeSdk() {
    }

    public static QrCodeChargeSdk getInstance(Activity activity) {
        return new QrCodeChargeSdk();
    }

    /** For tests: whether refunds from now on succeed. */
    public static void answerRefundsWith(boolean success) {
        refundsSucceed = success;
    }

    /** The order number of the last refund asked for. */
    public static String lastOrderNo() {
        return lastOrderNo;
    }

    public void refund(String orderNo, final RefundReturn callback) {
        lastOrderNo = orderNo;
        final boolean success = refundsSucceed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.refundSuccess();
                } else {
                    callback.refundFail(ERROR_UNAVAILABLE, "退款服务不可用");
                }
            }
        });
    }
}
