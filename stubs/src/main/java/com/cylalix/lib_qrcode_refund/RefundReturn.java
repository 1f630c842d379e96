package com.cylalix.lib_qrcode_refund;

/** Stand-in for the card-charging platform's QR-charge refund SDK: the refund's outcome. */
public interface RefundReturn {
    void refundSuccess();

    void refundFail(int errorCode, String msg);
}
