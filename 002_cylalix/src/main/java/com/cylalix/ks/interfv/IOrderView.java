/*
 * Order view with overloaded success for a list-like object or one OrderInfo, progress dialog
 * control, a complete callback carrying the result map, message and order, and refresh.
 */
package com.cylalix.ks.interfv;

import android.content.Context;

import com.cylalix.ks.bean.result.OrderInfo;

import java.util.Map;

public interface IOrderView extends IBaseView{
    void success(Object orderInfos);
    void showProgressDialog(Context context, String text);

    void dissProgressDialog();

    void success(OrderInfo bean);

    void complete(Map<String, String> result, String resultMsg, OrderInfo orderNo);

    void refresh();
}
