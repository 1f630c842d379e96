/*
 * Shows one order's detail screen and lets the user act on it according to its status code.
 * initData takes the OrderInfo out of the launching intent, initLayout fills the fixed fields and
 * creates the OrderPresenter, and refreshLayout maps the status to a label, the two action buttons
 * and a timeline layout. Button taps hand the current order to the presenter or open
 * ReadCardActivity; payment results arrive in complete, and success(OrderInfo) either reloads the
 * order or starts CardChargeActivity. One dialog field is shared by showProgressDialog,
 * dissProgressDialog and onDestroy, and orderInfo is replaced whenever success(Object) receives a
 * fresh order.
 */
package com.cylalix.ks.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.bean.result.PayResult;
import com.cylalix.ks.interfv.IOrderView;
import com.cylalix.ks.presenter.OrderPresenter;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.util.TimeUtils;
import com.cylalix.ks.view.CommTitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class OrderInfoActivity extends BaseActivity implements IOrderView {
    /**
     * These fields are filled by OrderInfoActivity$$ViewBinder; they stay null until binding runs
     * and are nulled again on unbind.
     */
    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.item_pay_type_tv)
    TextView item_pay_type_tv;
    @Bind(R.id.item_order_date_tv)
    TextView item_order_date_tv;
    @Bind(R.id.item_order_num_tv)
    TextView item_order_num_tv;
    @Bind(R.id.order_card_num_tv)
    TextView order_card_num_tv;
    @Bind(R.id.item_trade_money_tv)
    TextView item_trade_money_tv;
    @Bind(R.id.item_pay_source_tv)
    TextView paySourceTv;
    @Bind(R.id.tv_qc_time)
    TextView tv_qc_time;
    @Bind(R.id.tv_pay_time)
    TextView tv_pay_time;
    @Bind(R.id.tv_create_time)
    TextView tv_create_time;
    @Bind(R.id.tv_charge_time)
    TextView tv_charge_time;
    @Bind(R.id.tv_line_mid1)
    TextView tv_line_mid1;
    @Bind(R.id.tv_line_mid2)
    TextView tv_line_mid2;
    @Bind(R.id.tv_line_end)
    TextView tv_line_end;
    @Bind(R.id.tv_line_start)
    TextView tv_line_start;
    @Bind(R.id.order_status_tv)
    TextView order_status_tv;
    @Bind(R.id.item_btn1_tv)
    TextView btn_payGoOn;
    @Bind(R.id.item_btn2_tv)
    TextView tv_cancel_btn;

    /**
     * Created in initLayout, so it is null until that method has run.
     */
    private OrderPresenter orderPresenter;
    /**
     * The current order, read by the click, layout and reload code and replaced by
     * success(Object); refreshLayout may rewrite its status in place.
     */
    private OrderInfo orderInfo;
    /**
     * Non-null only while a dialog created by showProgressDialog is in use; dissProgressDialog
     * resets it to null.
     */
    private Dialog dialog;
    /**
     * Holds the type "2" payment status so the Runnable posted in complete can read it on the UI
     * thread.
     */
    private String resultStatus;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_btn1_tv:
                String stateTx = orderInfo.status;
                String payType = orderInfo.payType;
                // Statuses 2, 3 and 5 are the ones where refreshLayout gives this button a charge
                // label.
                if (TextUtils.equals(stateTx, "2") || TextUtils.equals(stateTx, "3") || TextUtils.equals(stateTx, "5")) { //已支付 充值中 充值失败
                    //重新请求充值
                    if (orderPresenter != null) {
                        orderPresenter.chargeCard(orderInfo);
                    }
                } else if (TextUtils.equals(stateTx, "1") || TextUtils.equals(stateTx, "0")) {  //未支付 支付中
                    //继续支付
                    if (orderPresenter != null) {
                        orderPresenter.continuePay(orderInfo);
                    }

                } else if (TextUtils.equals(stateTx, "10")) { //写卡未知
                    //写卡
                    Bundle bundle = new Bundle();
                    // ReadCardActivity receives the order id, card number and amount as strings;
                    // the amount becomes text by concatenation with an empty string.
                    bundle.putString("orderno", orderInfo.initialOrderId);
                    bundle.putString("cardno", orderInfo.cardNo);
                    bundle.putString("trade_money", "" + orderInfo.orderAmount);
                    gotoAtivity(ReadCardActivity.class, bundle);

                }
                break;
            case R.id.item_btn2_tv:
                String stateTx2 = orderInfo.status;
                String payType2 = orderInfo.payType;
                // Status 0 closes the order, and 2, 5 and 8 request a refund, matching the
                // statuses where refreshLayout shows this button.
                if (TextUtils.equals(stateTx2, "0")) {  //未支付 关闭订单
                    // 关闭订单
                    orderPresenter.cancelOrder(orderInfo);
                } else if (TextUtils.equals(stateTx2, "2") || TextUtils.equals(stateTx2, "5") || TextUtils.equals(stateTx2, "8")) { //已支付 充值失败 退款失败
                    //申请退款
                    orderPresenter.refund(orderInfo);
                }
                break;
        }

    }

    @Override
    public void setOnclick() {
        btn_payGoOn.setOnClickListener(this);
        tv_cancel_btn.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true, "订单详情", false);
        orderPresenter = new OrderPresenter(this, this);
        order_card_num_tv.setText("昆山市民卡" + orderInfo.cardNo);
        item_trade_money_tv.setText("¥" + orderInfo.orderAmount);
        item_order_num_tv.setText("订单号:" + orderInfo.initialOrderId);
        item_order_date_tv.setText("" + TimeUtils.getDateTime(Long.valueOf(orderInfo.createTime)));
        // Pay types "1" and "2" are replaced by string resources; any other value is shown as the
        // raw code.
        String payType = orderInfo.payType;
        if (TextUtils.equals("1", orderInfo.payType)) {
            payType = getResources().getString(R.string.WX);
        } else if (TextUtils.equals("2", orderInfo.payType)) {
            payType = getResources().getString(R.string.Ali);
        }
        item_pay_type_tv.setText("支付方式:" + payType);

        //设置订单状态
        refreshLayout(orderInfo);
    }

    @Override
    public void initData() {
        Bundle bundle = (Bundle) getIntent().getExtras().get("bundle");
        orderInfo = (OrderInfo) bundle.getSerializable("order");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    public void success() {
    }

    @Override
    public void fail(int statusCode, String response) {
        dissProgressDialog();
        Toast.makeText(this, TextUtils.isEmpty(response) ? "报文异常" : response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success(Object obj) {
        dissProgressDialog();
        orderInfo = (OrderInfo) obj;
        refreshLayout(orderInfo);
    }

    /**
     * 刷新布局
     *
     * @param order
     */
    public void refreshLayout(OrderInfo order) {

        //如果支付成功 未写卡 改变状态
        if (TextUtils.equals(order.paySource, "1") && TextUtils.equals(order.status, "2")) {
            // An order with paySource 1 and status 2 is treated as charged: the status becomes 4
            // on the order object itself, so later clicks also see 4. Example: paySource "1",
            // status "2" gives the charge-success label, both buttons hidden and timeline type 1.
            order.status = "4";
        }
        String order_type_txt = "";

        // chargeType picks the timeline: 0 shows only the creation time, 1 adds the pay time, and
        // 3 adds a charge or top-up time as well.
        int chargeType = 0;//时间轴样式
        String status = order.status;
        // Switching on a null String throws NullPointerException, so status must be set.
        switch (status) {

            case "0":  //未支付
                order_type_txt = "未支付";
                chargeType = 0;
                // paySourceTv is changed only by statuses 0, 1 and 4; for the others it keeps what
                // the layout or an earlier refresh left.
                if (TextUtils.equals(order.paySource, "1")) {
                    paySourceTv.setVisibility(View.VISIBLE);
                    paySourceTv.setText("电子公交卡");
                } else {
                    paySourceTv.setVisibility(View.GONE);

                }
                //继续支付 关闭订单
                btn_payGoOn.setText("继续支付");
                tv_cancel_btn.setText("订单关闭");
                btn_payGoOn.setVisibility(View.VISIBLE);
                tv_cancel_btn.setVisibility(View.VISIBLE);
                break;
            case "1"://支付中
                order_type_txt = "支付中";
                chargeType = 0;
                if (TextUtils.equals(order.paySource, "1")) {
                    paySourceTv.setVisibility(View.VISIBLE);
                    paySourceTv.setText("电子公交卡");
                } else {
                    paySourceTv.setVisibility(View.GONE);

                }
                //继续支付  不显示取消
                btn_payGoOn.setText("继续支付");
                btn_payGoOn.setVisibility(View.VISIBLE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;
            case "2"://已支付
                order_type_txt = "已支付";
                chargeType = 1;
                // isApp "2" chooses the alternative charge label; the same test repeats for
                // statuses 5 and 3.
                if (TextUtils.equals("2", order.isApp)) {
                    btn_payGoOn.setText("补登充值");
                } else {
                    btn_payGoOn.setText("充值到卡");
                }
                btn_payGoOn.setVisibility(View.VISIBLE);
                //申请退款
                tv_cancel_btn.setText("申请退款");
                tv_cancel_btn.setVisibility(View.VISIBLE);
                break;
            case "4": //充值成功
                order_type_txt = "充值成功";
                chargeType = 3;
                // For paySource 1 the timeline drops to type 1, so no charge time is shown; other
                // sources use type 3.
                if (TextUtils.equals(order.paySource, "1")) {
                    chargeType = 1;
                    paySourceTv.setVisibility(View.VISIBLE);
                    paySourceTv.setText("电子公交卡");
                } else {
                    paySourceTv.setVisibility(View.GONE);

                }
                //不显示按钮
                btn_payGoOn.setVisibility(View.GONE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;
            case "5": //充值失败  可重新充值 或 申请退款
                chargeType = 1;
                order_type_txt = "充值失败";
                if (TextUtils.equals("2", order.isApp)) {
                    btn_payGoOn.setText("补登充值");
                } else {
                    btn_payGoOn.setText("充值到卡");

                }
                btn_payGoOn.setVisibility(View.VISIBLE);

                tv_cancel_btn.setText("申请退款");
                tv_cancel_btn.setVisibility(View.VISIBLE);
                break;
            case "3": //充值中
                chargeType = 1;
                order_type_txt = "充值中";
                if (TextUtils.equals("2", order.isApp)) {
                    btn_payGoOn.setText("补登充值");
                } else {
                    btn_payGoOn.setText("充值到卡");
                }
                btn_payGoOn.setVisibility(View.VISIBLE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;
            case "6": //退款中
                chargeType = 1;
                order_type_txt = "退款中";
                tv_cancel_btn.setVisibility(View.GONE);
                btn_payGoOn.setVisibility(View.GONE);
                break;
            case "7": //退款成功
                chargeType = 1;
                order_type_txt = "退款成功";
                btn_payGoOn.setVisibility(View.GONE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;
            case "8": //退款失败
                chargeType = 1;
                order_type_txt = "退款失败";
                tv_cancel_btn.setVisibility(View.VISIBLE);//申请退款
                tv_cancel_btn.setText("申请退款");
                btn_payGoOn.setVisibility(View.GONE);
                break;
            case "9": //订单关闭
                chargeType = 0;
                order_type_txt = "订单已关闭";
                btn_payGoOn.setVisibility(View.GONE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;
            // Status 10 shows the first button, which leads to the write-card branch in onClick.
            case "10": //写卡未知
                chargeType = 1;
                order_type_txt = "写卡未知";
                btn_payGoOn.setText("写卡未知");
                btn_payGoOn.setVisibility(View.VISIBLE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;
            case "11": //写卡失败
                chargeType = 1;
                order_type_txt = "写卡失败";
                btn_payGoOn.setVisibility(View.GONE);
                tv_cancel_btn.setVisibility(View.GONE);
                break;

            // An unlisted status only gets the unknown label; chargeType stays 0 and the buttons
            // keep their previous visibility and text.
            default:
                order_type_txt = "未知状态";

        }
        order_status_tv.setText(order_type_txt);
        switch (chargeType) {
            case 3:

                tv_line_mid2.setVisibility(View.GONE);
                tv_create_time.setText("创建时间:" + TimeUtils.getDateTime(Long.valueOf(order.createTime)));
                // Deal date and time are joined and parsed as fourteen digits in yyyyMMddHHmmss
                // form, then shown as yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String qcTime = order.dealDate + order.dealTime;
                // If parsing fails, the stack trace is printed and every line set inside the try
                // keeps its old text.
                try {
                    Date currentTime_2 = new Date(mFormat.parse(qcTime).getTime());
                    String formateCreateDate = simpleDateFormat.format(currentTime_2);
                    tv_pay_time.setText("支付时间:" + formateCreateDate);
                    // Only orders whose paySource is not 1 get a third time line. isApp "2" writes
                    // it to tv_charge_time and hides tv_qc_time, otherwise the reverse. Slashes in
                    // dateOfTrade become dashes, so yyyy/MM/dd reads yyyy-MM-dd, followed by a
                    // space and timeOfTrade.
                    if (!TextUtils.equals(order.paySource, "1")) {
                        if (TextUtils.equals("2", order.isApp)) {
                            tv_charge_time.setText("补登时间:" + (order.dateOfTrade).replaceAll("/", "-") + " " + order.timeOfTrade);
                            tv_charge_time.setTextColor(Color.BLACK);
                            tv_qc_time.setVisibility(View.GONE);
                        } else {
                            tv_qc_time.setTextColor(Color.BLACK);
                            tv_qc_time.setText("充值时间:" + (order.dateOfTrade).replaceAll("/", "-") + " " + order.timeOfTrade);
                            tv_charge_time.setVisibility(View.GONE);
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                tv_line_mid2.setVisibility(View.GONE);
                tv_charge_time.setVisibility(View.GONE);
                tv_create_time.setText("创建时间" + TimeUtils.getDateTime(Long.valueOf(order.createTime)));
                SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String qcTime2 = order.dealDate + order.dealTime;
                try {
                    Date currentTime_22 = new Date(mFormat2.parse(qcTime2).getTime());
                    String formateCreateDate = simpleDateFormat2.format(currentTime_22);
                    tv_pay_time.setText("支付时间:" + formateCreateDate);
                    tv_qc_time.setText("充值时间:" + (order.dateOfTrade).replaceAll("/", "-") + " " + order.timeOfTrade);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // Type 1 hides both middle connectors and the two later time lines, leaving the
                // creation and pay times.
                tv_line_mid2.setVisibility(View.GONE);
                tv_line_mid1.setVisibility(View.GONE);
                tv_charge_time.setVisibility(View.GONE);
                tv_qc_time.setVisibility(View.GONE);
                tv_create_time.setText("创建时间:" + TimeUtils.getDateTime(Long.valueOf(order.createTime)));
                SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String qcTime1 = order.dealDate + order.dealTime;
                try {
                    Date currentTime_21 = new Date(mFormat1.parse(qcTime1).getTime());
                    String formateCreateDate = simpleDateFormat1.format(currentTime_21);
                    tv_pay_time.setText("支付时间:" + formateCreateDate);
                    tv_pay_time.setTextColor(Color.BLACK);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                // Type 0 swaps the end connector for a single-line drawable and hides every other
                // time and connector view.
                tv_line_end.setBackgroundResource(R.drawable.line_single);
                tv_line_mid2.setVisibility(View.GONE);
                tv_line_mid1.setVisibility(View.GONE);
                tv_line_start.setVisibility(View.GONE);
                tv_charge_time.setVisibility(View.GONE);
                tv_qc_time.setVisibility(View.GONE);
                tv_pay_time.setVisibility(View.GONE);
                tv_create_time.setText("创建时间:" + TimeUtils.getDateTime(Long.valueOf(order.createTime)));
                tv_create_time.setTextColor(Color.BLACK);
                break;

        }
    }


    @Override
    public void complete(Map<String, String> result, String type, OrderInfo unsaveOrder) {
        if (TextUtils.equals(type, "2")) {  //支付宝
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            String resultstatus = payResult.getResultStatus();
            // The posted Runnable reads this field rather than the local.
            resultStatus = resultstatus;
            OrderInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 9000 hands unsaveOrder to success(OrderInfo); 8000 shows a pending message
                    // and calls fail; any other status, null included, calls fail with a
                    // cancel-or-error text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        success(unsaveOrder);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        fail(-1, "支付结果确认中");
                    } else {
                        fail(-1, "支付取消或者系统返回错误");
                    }
                }
            });
        } else if (TextUtils.equals(type, "1")) {

            // The checks below are independent, so each key present with its expected code (-2, -4
            // or 0) triggers its own fail or success call. A non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            String cancelStr = result.get("ERR_USER_CANCEL");
            String declineStr = result.get("ERR_AUTH_DENIED");
            String successStr = result.get("ERR_OK");
            if (!TextUtils.isEmpty(cancelStr) && Integer.valueOf(cancelStr).intValue() == -2) {
                //取消
                fail(-2, "支付取消");
            }
            if (!TextUtils.isEmpty(declineStr) && Integer.valueOf(declineStr).intValue() == -4) {
                //拒绝
                Toast.makeText(OrderInfoActivity.this, "订单拒绝", Toast.LENGTH_SHORT).show();
                fail(-4, "订单拒绝");
            }
            if (!TextUtils.isEmpty(successStr) && Integer.valueOf(successStr).intValue() == 0) {

                Toast.makeText(OrderInfoActivity.this, "订单支付成功", Toast.LENGTH_SHORT).show();
                success(unsaveOrder);
            }
        }
    }

    @Override
    public void success(OrderInfo orderInfo) { //支付成功
        dissProgressDialog();
        String paySource = orderInfo.paySource;
        if (TextUtils.equals(paySource, "1")) {//电子公交卡  刷新界面
            refresh();
        } else {
            // The flag is needed because the activity is started from the application context
            // rather than from an Activity.
            Intent intent = new Intent(BaseApplication.context, CardChargeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderinfo", orderInfo);
            BaseApplication.context.startActivity(intent);

        }
    }

    @Override
    public void refresh() {
        loadData();
    }


    /**
     * 请求订单查询数据
     */
    private void loadData() {
        // The dialog is shown before the query so that success(Object) or fail can dismiss it; the
        // query uses initialOrderId, the id shown on screen.
        showProgressDialog(OrderInfoActivity.this, "查询订单中...");
        String orderId = orderInfo.initialOrderId;
        orderPresenter.doQueryOrder(orderId);
    }


    @Override
    public void showProgressDialog(Context context, String msg) {
        // Only one dialog exists at a time: while the field is non-null, later calls are ignored
        // even if their message differs.
        if (dialog == null) {
            dialog = DialogUtils.createDialog(context, msg);
            dialog.show();
        }
    }

    @Override
    public void dissProgressDialog() {
        // Clearing the field after dismissing lets the next showProgressDialog build a fresh
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog as the screen is destroyed, so it does not outlive the
        // activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
