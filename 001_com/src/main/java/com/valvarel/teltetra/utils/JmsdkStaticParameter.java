package com.valvarel.teltetra.utils;

/** State shared between the JMSDK screens. */
public class JmsdkStaticParameter {
    /** True while the coupon release screen is open (its picker then offers pictures only). */
    public static boolean SisSendCoupon = false;
}
