/*
 * Binds one recharge order to each list row: it fills in the order number, amount, time, card
 * number, pay method and pay source, then shows only the action buttons that fit the order's
 * status. Each button click does one of three things. It may confirm and report the chosen action
 * to the IListChangeListener given at construction, start an external app's entry screen with the
 * card number and amount, or open the money-flow screen. The adapter never changes an order
 * itself; the listener gets the order id, an action code and the initial order id, and whatever
 * follows is up to it.
 */
package com.valvarel.citizencard.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.Citizen_Activity_money_flow;
import com.valvarel.citizencard.bean.RechargeOrderDetail;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.DataFormatUtils;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.UtilInsallApk;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 充值订单列表适配器
 */

public class RechargeOrderListAdapter extends BaseListAdapter<RechargeOrderDetail> {


    /**
     * Used to build every dialog, read the saved mobile number, query the PackageManager and start
     * activities. It is the same context handed to the base adapter.
     */
    Context context;

    /**
     * Receives every confirmed cancel, delete and refund action. It is called without a null
     * check, so a null listener throws when a confirm button is pressed.
     */
    private IListChangeListener listener;
    /**
     * Holds the position of the row bound most recently, not of a clicked row, because each
     * setData call overwrites it.
     */
    int mPos;
    List<RechargeOrderDetail> data;

    /**
     * Passes the list and the row layout id on to BaseListAdapter, and keeps its own reference to
     * the list it was given.
     */
    public RechargeOrderListAdapter(Context context, List<RechargeOrderDetail> data, int resourceID, IListChangeListener listener) {
        super(context, data, resourceID);
        this.context = context;
        this.data = data;
        this.listener = listener;

    }

    /**
     * Called once per row with its position, the row view and the order. The steps are: hide every
     * button, fill the text fields, turn on buttons by status, then attach click listeners to all
     * buttons whether visible or not. The listeners capture itemData, so a click acts on the order
     * bound to that row last.
     */
    @Override
    protected void setData(int pos, View convertView, final RechargeOrderDetail itemData) {
        mPos = pos;
        final TextView orderNum = getViewFromHolder(convertView, R.id.tv_order_number);
        final TextView orderStatus = getViewFromHolder(convertView, R.id.tv_order_status);//订单状态
        final TextView money = getViewFromHolder(convertView, R.id.tv_order_money);//订单金额
        final TextView time = getViewFromHolder(convertView, R.id.tv_order_time);//订单时间
        final TextView citizenNum = getViewFromHolder(convertView, R.id.tv_citizen_num);
        final TextView payWay = getViewFromHolder(convertView, R.id.tv_pay_way);
        final TextView tv_pay_way_type = getViewFromHolder(convertView, R.id.tv_pay_way_type);//支付类型

        final TextView delOrder = getViewFromHolder(convertView, R.id.tv_del_order);//删除订单
        final TextView abolishOrder = getViewFromHolder(convertView, R.id.tv_abolish_order);//取消订单
        final TextView payOrder = getViewFromHolder(convertView, R.id.tv_pay_order);//去支付
        final TextView rePayOrder = getViewFromHolder(convertView, R.id.tv_repay_order);//重新支付
        final TextView refundOrder = getViewFromHolder(convertView, R.id.tv_refund_order);//申请退款
        final TextView waitExamine = getViewFromHolder(convertView, R.id.tv_wait_examine);//审核中
        final TextView refundSuccess = getViewFromHolder(convertView, R.id.tv_refund_success);//退款成功
        final TextView refundFail = getViewFromHolder(convertView, R.id.tv_refund_fail);//退款失败

        final TextView reCharge = getViewFromHolder(convertView, R.id.tv_reCharge);//写卡失败页面重新充值

        final LinearLayout llOperation = getViewFromHolder(convertView, R.id.ll_operation);//操作区

        // Rows are reused, so every status button is hidden and the operation area is made visible
        // again before the switch turns on what this order needs. Without this reset, a button
        // shown for an earlier order could stay visible on a reused row.
        delOrder.setVisibility(View.GONE);
        abolishOrder.setVisibility(View.GONE);
        payOrder.setVisibility(View.GONE);
        rePayOrder.setVisibility(View.GONE);
        refundOrder.setVisibility(View.GONE);
        waitExamine.setVisibility(View.GONE);
        refundSuccess.setVisibility(View.GONE);
        refundFail.setVisibility(View.GONE);
        reCharge.setVisibility(View.GONE);
        llOperation.setVisibility(View.VISIBLE);

        orderNum.setText("订单号：" + itemData.getInitialOrderId());
        DecimalFormat df = new DecimalFormat("0.00");
        // The amount string is parsed as a double and printed with exactly two decimals, for
        // example "12.5" becomes "¥12.50" and "3" becomes "¥3.00". A null or non-numeric amount
        // throws, so the row cannot bind.
        money.setText("¥" + df.format(Double.parseDouble(itemData.getOrderAmount())));
        // createTime must be a numeric string that fits in a long; the parsed number is handed to
        // DataFormatUtils to produce the displayed date and time.
        time.setText(DataFormatUtils.getYearMonthDayHourMinuteSecond(Long.parseLong(itemData.getCreateTime())));
        citizenNum.setText("市民卡号:" + itemData.getCardNo());
        String payType = "";
        // The comparison is case-sensitive, and any value other than the two listed leaves the
        // text after the prefix empty. A null pay type throws, because equals is called on it.
        if (itemData.getPayType().equals("WECHAT")) {
            payType = "微信";
        } else if (itemData.getPayType().equals("ALIPAY")) {
            payType = "支付宝";
        }
        payWay.setText("支付方式：" + payType);


        // Appending "" turns a null source into "null", so a missing source reaches the
        // unknown-type branch instead of throwing.
        String paySource = itemData.getPaySource() + "";
        if ("TWODIMENSIONCODE".equals(paySource)) {
            tv_pay_way_type.setText("支付类型：二维码充值");
        } else if ("BOARD".equals(paySource)) {
            tv_pay_way_type.setText("支付类型：补登充值");
        } else {
            tv_pay_way_type.setText("支付类型：未知类型");
        }

        //WAIT_PAY:待支付 PAYING:支付中 PAYED：待补登 RECHARGING:充值中 RECHARGED:充值成功
        //RECHARGE_FAIL:充值失败 WC_UNKNOWN:写卡未知 WC_FAIL:写卡失败 REFUNDING:退款中
        //REFUNDED:退款成功 REFUND_FAIL:退款失败 CLOSED:关闭 PROCESSING:退款处理中
        switch (itemData.getStatus()) {
            // The status switch is case-sensitive and throws on a null status. An unlisted status
            // reaches default, which leaves every button hidden but the operation area visible,
            // and the status text is not set for that row.
            case "WAIT_PAY"://待支付
                orderStatus.setText("待支付");
                abolishOrder.setVisibility(View.VISIBLE);
                payOrder.setVisibility(View.VISIBLE);
                break;
            case "PAYING"://支付中
                orderStatus.setText("支付中");
                rePayOrder.setVisibility(View.VISIBLE);
                break;
            case "PAYED"://待补登
                orderStatus.setText("待补登");
                refundOrder.setVisibility(View.VISIBLE);
                break;
            case "RECHARGING"://充值中
                orderStatus.setText("充值中");
                // States with no user action (recharging, recharged, refunding, closed, refund
                // processing) hide the whole operation area instead of single buttons.
                llOperation.setVisibility(View.GONE);
                break;
            case "RECHARGED"://交易成功
                orderStatus.setText("交易成功");
                llOperation.setVisibility(View.GONE);
                break;
            case "RECHARGE_FAIL":
                orderStatus.setText("充值失败");
                refundOrder.setVisibility(View.VISIBLE);
                break;
            case "REFUNDING"://退款中
                orderStatus.setText("退款中");
                llOperation.setVisibility(View.GONE);
                break;
            case "REFUNDED"://已退款
                orderStatus.setText("已退款");
                refundSuccess.setVisibility(View.VISIBLE);
                break;
            case "REFUND_FAIL":
                orderStatus.setText("退款失败");
                refundFail.setVisibility(View.VISIBLE);
                break;
            case "CLOSED"://交易关闭
                orderStatus.setText("交易关闭");
                llOperation.setVisibility(View.GONE);
                break;
            case "WC_UNKNOWN"://写卡未知
                orderStatus.setText("写卡未知");
                // Write-card unknown and write-card failed both offer to recharge again, which
                // launches the external app, and to request a refund.
                reCharge.setVisibility(View.VISIBLE);
                refundOrder.setVisibility(View.VISIBLE);
                break;
            case "WC_FAIL":
                orderStatus.setText("写卡失败");
                reCharge.setVisibility(View.VISIBLE);
                refundOrder.setVisibility(View.VISIBLE);
                break;
            case "PROCESSING"://退款处理中
                orderStatus.setText("退款处理中");
                llOperation.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //删除订单操作
        delOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button sends action code 2 for this order; the cancel button only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认删除订单？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed only after onUpdate returns, so the listener
                        // runs while the dialog is still showing.
                        listener.onUpdate(itemData.getId(), 2, itemData.getInitialOrderId());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        //取消订单
        abolishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认取消订单？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action code 1 marks a cancel request; the order number and id come from
                        // the captured itemData, not from the row position.
                        listener.onUpdate(itemData.getId(), 1, itemData.getInitialOrderId());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        //立即支付
        payOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the external package; getApplicationInfo throws if it is not installed.
                // If it is installed and its label equals the expected string, its entry activity
                // is started with an explicit launcher intent. A label mismatch does nothing and
                // shows no message.
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo("com.cylalix.ks", 0);
                    String page_app_name = "" + info.loadLabel(packageManager).toString();
                    // The mobile number comes from shared preferences and is an empty string when
                    // none was saved; it travels as the "mobileNumber" extra.
                    String mobile = SharedPrefUtils.getString(context, "mobile", "");
                    if ("云充值管理平台".equals(page_app_name)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity");
                        intent.setComponent(cn);
                        intent.putExtra("mobileNumber", mobile);
                        intent.putExtra("card_no", itemData.getCardNo());
                        // The raw amount string is sent under the key "banlance", unformatted,
                        // unlike the two-decimal text shown in the row.
                        intent.putExtra("banlance", itemData.getOrderAmount());
                        // NEW_TASK lets the launch work from a non-Activity context and opens the
                        // other app in its own task. RESET_TASK_IF_NEEDED brings that task to its
                        // launch state when it is brought forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package is handled by passing the context to
                    // UtilInsallApk.intallApp, and the stack trace is printed.
                    UtilInsallApk.intallApp(context);
                    e.printStackTrace();
                }
            }
        });

        //重新支付
        rePayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the pay launch step for step, with the same extras and flags. A change
                // to the target package, activity name or extra keys must be made in all three
                // launch handlers.
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo("com.cylalix.ks", 0);
                    String page_app_name = "" + info.loadLabel(packageManager).toString();
                    String mobile = SharedPrefUtils.getString(context, "mobile", "");
                    if ("云充值管理平台".equals(page_app_name)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity");
                        intent.setComponent(cn);
                        intent.putExtra("mobileNumber", mobile);
                        intent.putExtra("card_no", itemData.getCardNo());
                        intent.putExtra("banlance", itemData.getOrderAmount());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    UtilInsallApk.intallApp(context);
                    e.printStackTrace();
                }

            }
        });

        //重新充值
        reCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recharge for write-card failures uses the same external launch as paying, so the
                // external app receives the card number and amount again.
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo("com.cylalix.ks", 0);
                    String page_app_name = "" + info.loadLabel(packageManager).toString();
                    String mobile = SharedPrefUtils.getString(context, "mobile", "");
                    if ("云充值管理平台".equals(page_app_name)) {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.EntryActivity");
                        intent.setComponent(cn);
                        intent.putExtra("mobileNumber", mobile);
                        intent.putExtra("card_no", itemData.getCardNo());
                        intent.putExtra("banlance", itemData.getOrderAmount());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    UtilInsallApk.intallApp(context);
                    e.printStackTrace();
                }

            }
        });

        //申请退款
        refundOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认申请退款？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action code 3 marks a refund request; the same code is sent from the
                        // refund-failed button below.
                        listener.onUpdate(itemData.getId(), 3, itemData.getInitialOrderId());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();


            }
        });

        //审核中
        waitExamine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast and has no other effect.
                CtToastUtils.showToast(context, "正在审核，请耐心等待");
            }
        });

        //退款成功
        refundSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the money-flow screen with a title, type 1 and this order's initial order
                // id as extras. Unlike the external launches, no NEW_TASK flag is set here.
                Intent intent = new Intent(context, Citizen_Activity_money_flow.class);
                intent.putExtra("title", "钱款去向");
                intent.putExtra("type", 1);
                intent.putExtra("orderNumber", itemData.getInitialOrderId());
                context.startActivity(intent);
            }

        });

        //退款失败
        refundFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund-failed button repeats the refund confirmation and sends code 3 again,
                // so a failed refund can be requested once more.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认申请退款？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onUpdate(itemData.getId(), 3, itemData.getInitialOrderId());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * The orderStatus parameter carries an action code, not an order status: 1 means cancel, 2
     * means delete and 3 means refund. id is the order's numeric id and orderNum is its initial
     * order id.
     */
    public interface IListChangeListener {
        void onUpdate(int id, int orderStatus, String orderNum);
    }

}
