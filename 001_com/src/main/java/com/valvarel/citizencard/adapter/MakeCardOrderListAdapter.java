/*
 * Binds one card-making order to a list row: it fills the order number, card image, name, prices
 * and quantity, then picks a status label and the action buttons for that order from its status
 * code. Each bind first hides every action button and then shows only those chosen by the status
 * switch. Cancel, delete, pay and refund are not carried out here; they are handed to the
 * IListChangeListener as an order id, a numeric flag and the row position. The view-only actions
 * start other activities directly through the stored context.
 */
package com.valvarel.citizencard.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.Citizen_Activity_Logistics_info;
import com.valvarel.citizencard.activity.Citizen_Activity_card_making;
import com.valvarel.citizencard.activity.Citizen_Activity_money_flow;
import com.valvarel.citizencard.bean.MakeCardOrderDetail;
import com.valvarel.citizencard.bean.RechargeOrderBean;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.util.SharedPrefUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * List adapter whose rows are MakeCardOrderDetail items; BaseListAdapter calls setData once per
 * row with the item at that position.
 */
public class MakeCardOrderListAdapter extends BaseListAdapter<MakeCardOrderDetail> {
    Context context;
    List<RechargeOrderBean> data;
    /**
     * Receives every state-changing row action; it is called without a null check, so a listener
     * must be supplied whenever pay, cancel, delete or refund can be tapped.
     */
    private IListChangeListener listener;

    /**
     * The raw list is handed to the superclass unchanged, and the same reference is also kept in
     * the data field.
     */
    public MakeCardOrderListAdapter(Context context, List data, int layoutId,
                                    IListChangeListener listener) {
        super(context, data, layoutId);
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Rebinds every view and every click listener on each call, so the listeners always capture
     * the current pos and itemData rather than those of an earlier item.
     */
    @Override
    protected void setData(final int pos, View itemView, final MakeCardOrderDetail itemData) {
        TextView tvOrderNumber = getViewFromHolder(itemView, R.id.tv_order_number);
        TextView tvOrderStatus = getViewFromHolder(itemView, R.id.tv_order_status);
        ImageView ivCardImage = getViewFromHolder(itemView, R.id.iv_card_image);
        TextView tvCardTitle = getViewFromHolder(itemView, R.id.tv_card_title);
        TextView tvMakeMoney = getViewFromHolder(itemView, R.id.tv_make_money);
        TextView tvCardAmount = getViewFromHolder(itemView, R.id.tv_card_amount);
        TextView tvTotalMoney = getViewFromHolder(itemView, R.id.tv_total_money);
        TextView tvTransMoney = getViewFromHolder(itemView, R.id.tv_trans_money);
        final TextView tvAbolishOrder = getViewFromHolder(itemView, R.id.tv_abolish_order);
        final TextView tvPayNow = getViewFromHolder(itemView, R.id.tv_pay_now);
        TextView tvApplyRefund = getViewFromHolder(itemView, R.id.tv_apply_refund);
        TextView tvDelOrder = getViewFromHolder(itemView, R.id.tv_del_order);
        TextView tvWhereMoney = getViewFromHolder(itemView, R.id.tv_where_money);
        TextView tvRefunding = getViewFromHolder(itemView, R.id.tv_refunding);
        TextView tvCardMaking = getViewFromHolder(itemView, R.id.tv_card_making);
        TextView tvWaitFahuo = getViewFromHolder(itemView, R.id.tv_wait_fahuo);
        TextView tvLookFor = getViewFromHolder(itemView, R.id.tv_look_for);
        // Hiding all nine action buttons first means the switch at the end only has to turn
        // buttons on; whatever visibility itemView held before, only the buttons for the current
        // status stay visible.
        tvCardMaking.setVisibility(View.GONE);
        tvDelOrder.setVisibility(View.GONE);
        tvLookFor.setVisibility(View.GONE);
        tvAbolishOrder.setVisibility(View.GONE);
        tvPayNow.setVisibility(View.GONE);
        tvApplyRefund.setVisibility(View.GONE);
        tvWhereMoney.setVisibility(View.GONE);
        tvRefunding.setVisibility(View.GONE);
        tvWaitFahuo.setVisibility(View.GONE);
        // Opens the card-making screen with the card image and a title; the refunding and
        // wait-for-shipment buttons further down open the same activity, and only the title extra
        // differs.
        tvCardMaking.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                context.startActivity(
                        new Intent(context, Citizen_Activity_card_making.class)
                        .putExtra("cardImg",itemData.getImageAddress())
                        .putExtra("title","正在制作"));
            }
        });
        tvDelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // The listener is called only from the positive button, so dismissing or pressing
                // cancel leaves the order untouched; the same confirm pattern guards the
                // cancel-order and refund buttons.
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                normalDialog.setMessage("确认删除订单？");
                normalDialog.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                listener.onUpdate(itemData.getId(), 2, pos);// 删除订单
                                dialog.dismiss();
                            }
                        });
                normalDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                normalDialog.show();
            }
        });
        tvLookFor.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Passes the order's numeric id, not the order number string, along with a fixed
                // source value of "CARD".
                context.startActivity(new Intent(context, Citizen_Activity_Logistics_info.class).putExtra("source","CARD").putExtra("id",itemData.getId()));

            }
        });
        tvAbolishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                normalDialog.setMessage("确认取消订单？");
                normalDialog.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                listener.onUpdate(itemData.getId(), 1, pos);// 取消订单
                                dialog.dismiss();
                            }
                        });
                normalDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                normalDialog.show();
            }
        });
        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Disabling the button and re-enabling it 2000 ms later through a Handler stops
                // repeated taps within two seconds from sending several flag-3 updates for the
                // same order.
                tvPayNow.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvPayNow.setClickable(true);
                    }
                }, 2000);
                listener.onUpdate(itemData.getId(), 3, pos);// 立即付款
                // The pay type is saved only after onUpdate returns, so anything that reads
                // "paytype" synchronously inside onUpdate sees the earlier stored value.
                SharedPrefUtils.saveString(context, "paytype", "44");
            }
        });
        tvApplyRefund.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                normalDialog.setMessage("确认申请退款？");
                normalDialog.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                listener.onUpdate(itemData.getId(), 4, pos);// 退款
                                dialog.dismiss();
                            }
                        });
                normalDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                                public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                normalDialog.show();
            }
        });
        tvWhereMoney.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Unlike the other screens this one is keyed by the order number string from
                // getOrderId, with a type extra of 2.
                Intent intent = new Intent(context, Citizen_Activity_money_flow.class);
                intent.putExtra("title", "钱款去向");
                intent.putExtra("type", 2);
                intent.putExtra("orderNumber", itemData.getOrderId());
                context.startActivity(intent);
            }
        });
        tvRefunding.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Same activity as the card-making button, opened with a different title so one
                // screen serves the making, refunding and waiting-for-shipment states.
                context.startActivity(
                        new Intent(context, Citizen_Activity_card_making.class)
                                .putExtra("cardImg",itemData.getImageAddress())
                        .putExtra("title","正在退款"));
            }
        });
        tvWaitFahuo.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                context.startActivity(
                        new Intent(context, Citizen_Activity_card_making.class)
                                .putExtra("cardImg",itemData.getImageAddress())
                        .putExtra("title","等待发货"));
            }
        });
        // The load URL is the item's image address with ImageConfig.cardground appended as a plain
        // string; the same gray shape is shown while loading and when the load fails.
        Glide.with(context).load(itemData.getImageAddress() + ImageConfig.cardground).placeholder(R.drawable.citizen_shape_defalute_gray).error(R.drawable.citizen_shape_defalute_gray).into(ivCardImage);
        tvOrderNumber.setText("订单号：" + itemData.getOrderId());
        tvCardTitle.setText(itemData.getCardName());
        // Formats amounts to exactly two decimals, e.g. "12.5" shows as 12.50 and "3" as 3.00; the
        // default HALF_EVEN rounding turns 0.125 into 0.12.
        DecimalFormat df = new DecimalFormat("0.00");
        // Double.parseDouble throws NumberFormatException on a non-numeric amount and
        // NullPointerException on null, so the order amount, money and express money must all hold
        // parseable numbers.
        tvMakeMoney.setText("¥ " + df.format(Double.parseDouble(itemData.getOrderAmount())));
        tvCardAmount.setText("X " + itemData.getQuantity());
        tvTotalMoney.setText(df.format(Double.parseDouble(itemData.getMoney())));
        tvTransMoney.setText("(含运费¥" + df.format(Double.parseDouble(itemData.getExpressMoney())) + ")");
        // Status is compared as an exact string, so a code with extra spaces falls through to the
        // default; a null status makes the switch throw NullPointerException.
        switch (itemData.getStatus()) {
            case "000000": // 待支付
                tvOrderStatus.setText("待支付");
                tvPayNow.setVisibility(View.VISIBLE);
                tvAbolishOrder.setVisibility(View.VISIBLE);
                break;
            // This state offers only a refund request (flag 4); the pay and cancel buttons stay
            // hidden.
            case "100000": // 待接单
                tvOrderStatus.setText("待接单");
                tvApplyRefund.setVisibility(View.VISIBLE);
                break;
            case "000002": // 交易关闭
                tvOrderStatus.setText("交易关闭");
                tvDelOrder.setVisibility(View.VISIBLE);
                break;
            // The codes from here on carry no inline label comment; the text each one sets on
            // tvOrderStatus is the only mapping the code gives.
            case "101000":
                tvOrderStatus.setText("制作中");
                tvCardMaking.setVisibility(View.VISIBLE);
                break;
            case "102000":
                tvOrderStatus.setText("待发货");
                tvWaitFahuo.setVisibility(View.VISIBLE);
                break;
            case "102100":
                tvOrderStatus.setText("待收货");
                tvLookFor.setVisibility(View.VISIBLE);
                break;
            // The only state that shows two buttons other than unpaid and refunded: delete (flag
            // 2) and logistics tracking.
            case "102200":
                tvOrderStatus.setText("交易完成");
                tvDelOrder.setVisibility(View.VISIBLE);
                tvLookFor.setVisibility(View.VISIBLE);
                break;
            case "100010":
                tvOrderStatus.setText("正在退款");
                tvRefunding.setVisibility(View.VISIBLE);
                break;
            case "100020":
                tvOrderStatus.setText("退款成功");
                tvWhereMoney.setVisibility(View.VISIBLE);
                tvDelOrder.setVisibility(View.VISIBLE);
                break;
            // No action button is shown in this state, so the row is read-only until the status
            // changes.
            case "000001": // 取消中
                tvOrderStatus.setText("取消中");

                break;
            // An unrecognized code is shown as its raw status string, with every action button
            // still hidden.
            default:
                tvOrderStatus.setText(itemData.getStatus());
                break;
        }
    }

    /**
     * Callback for row actions: id is the order's numeric id, pos is the row position given to
     * setData, and flag is 1 for cancel, 2 for delete, 3 for pay or 4 for refund.
     */
    public interface IListChangeListener {
        void onUpdate(int id, int flag, int pos);
    }
}
