package com.valvarel.citizencard.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valvarel.citizencard.bean.bus.BaseBean;

/**
 * Reading the citizen card server's replies: the envelope {retState, retCode, retMsg, apiResult}
 * into the screen's reply class (fastjson, which lets a reply class repeat the envelope's
 * fields), and whether it reports success.
 */
public class CitizenRequestConstant {

    public static final String RET_STATE_SUCCESS = "SUCCESS";
    public static final String RET_CODE_SUCCESS = "0000";

    /** The reply as the given class, or null (with a message) when it can't be read. */
    public static <T> T parseHttpResponse(Context context, Class<T> type, String response) {
        try {
            T body = JSON.parseObject(response, type);
            if (body == null) {
                CtToastUtils.showToast(context, context.getString(com.valvarel.citizencard.R.string.error_tips));
            }
            return body;
        } catch (RuntimeException e) {
            CtToastUtils.showToast(context, context.getString(com.valvarel.citizencard.R.string.error_tips));
            return null;
        }
    }

    /** Whether the reply is SUCCESS/0000; else its message is shown when showTips is set. */
    public static boolean checkIsHttpResponseSuccess(Context context, BaseBean body, boolean showTips) {
        if (RET_STATE_SUCCESS.equals(body.getRetState()) && RET_CODE_SUCCESS.equals(body.getRetCode())) {
            return true;
        }
        if (showTips && body.getRetMsg() != null) {
            CtToastUtils.showToast(context, body.getRetMsg());
        }
        return false;
    }
}
