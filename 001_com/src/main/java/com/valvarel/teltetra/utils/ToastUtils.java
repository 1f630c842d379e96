package com.valvarel.teltetra.utils;

/**
 * The JMSDK part's toasts: the same reused toasts as the primary library's.
 */
public class ToastUtils extends com.valvarel.primarylibrary.util.ToastUtils {
}
