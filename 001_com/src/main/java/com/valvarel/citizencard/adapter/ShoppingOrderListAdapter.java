/*
 * Binds one row of the shopping-order list from a ShoppingOrderDetail. It fills in the order
 * number, total and freight, then shows either a nested list of goods or a single goods block,
 * then reveals the action buttons that match the order's status string. Cancel, delete and pay do
 * no work here: they call IListChangeListener.onUpdate with the order id, an action code and the
 * row position, and the listener carries out the change. The logistics and awaiting-shipment
 * buttons open their own activities and pass the order id or goods image as extras.
 */
package com.valvarel.citizencard.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.Citizen_Activity_Logistics_info;
import com.valvarel.citizencard.activity.Citizen_Activity_wait_fahuo;
import com.valvarel.citizencard.bean.RechargeOrderBean;
import com.valvarel.citizencard.bean.ShoppingOrderDetail;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.SharedPrefUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingOrderListAdapter extends BaseListAdapter<ShoppingOrderDetail> {

    private Context context;
    /**
     * Receives every cancel, delete and pay request from this adapter; it is never null-checked,
     * so it has to be supplied.
     */
    private IListChangeListener listener;
    private List<RechargeOrderBean> data;

    /**
     * data is an untyped List, so the caller has to fill it with ShoppingOrderDetail items to
     * match the base class's element type.
     */
    public ShoppingOrderListAdapter(Context context, List data, int layoutId, IListChangeListener listener) {
        super(context, data, layoutId);
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Called for each row with a possibly recycled convertView; every listener is reassigned here
     * so clicks use this row's pos and itemData and not those of a row bound earlier.
     */
    @Override
    protected void setData(final int pos, View convertView, final ShoppingOrderDetail itemData) {
        LinearLayout layoutSingleGoods =
                getViewFromHolder(convertView, R.id.layout_single_goods);
        TextView orderNum = getViewFromHolder(convertView, R.id.tv_order_number);//订单号
        TextView orderStatus = getViewFromHolder(convertView, R.id.tv_order_status);//订单状态
        ImageView goodsImage = getViewFromHolder(convertView, R.id.iv_goods_image);//商品图片
        TextView title = getViewFromHolder(convertView, R.id.tv_goods_title);
        TextView goodPrice = getViewFromHolder(convertView, R.id.tv_goods_price);//商品原价
        TextView goodsAmount = getViewFromHolder(convertView, R.id.tv_goods_amount);//商品数量
        TextView totalMoney = getViewFromHolder(convertView, R.id.tv_total_money);//总额
        TextView transMoney = getViewFromHolder(convertView, R.id.tv_trans_money);//运费

        //放弃订单/立即支付/删除订单/查看物流/待发货
        TextView abolishOrder = getViewFromHolder(convertView, R.id.tv_abolish_order);//放弃订单
        TextView payNow = getViewFromHolder(convertView, R.id.tv_pay_now);//立即支付
        TextView delOrder = getViewFromHolder(convertView, R.id.tv_del_order);//删除订单
        TextView lookFor = getViewFromHolder(convertView, R.id.tv_look_for);//查看物流
        TextView waitSend = getViewFromHolder(convertView, R.id.tv_wait_send_out);//待发货
        // Shown only when the order's goods list is non-null and non-empty; otherwise
        // layoutSingleGoods takes its place.
        RecyclerView rvOrderList = getViewFromHolder(convertView,R.id.rv_order_list);
        //初始化按钮状态
        abolishOrder.setVisibility(View.GONE);
        payNow.setVisibility(View.GONE);
        delOrder.setVisibility(View.GONE);
        lookFor.setVisibility(View.GONE);
        waitSend.setVisibility(View.GONE);

        abolishOrder.setOnClickListener(new View.OnClickListener() {//放弃订单
            @Override
            public void onClick(View v) {

                // Cancelling goes through a confirmation dialog, and only its positive button
                // reaches the listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认取消订单？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action code 1 means cancel; delete sends 2 and pay sends 3, each with
                        // this order's id and row position.
                        listener.onUpdate(itemData.getId(), 1, pos);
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
        payNow.setOnClickListener(new View.OnClickListener() {//立即支付

            @Override
            public void onClick(View v) {

                LogUtil.e("zsw", "click");
                // The first tap goes through at once, then the button ignores taps for 2000 ms, so
                // a quick second tap cannot send a duplicate pay request.
                payNow.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payNow.setClickable(true);
                    }
                }, 2000);
                // Pay has no confirmation dialog, so the listener is called immediately with code
                // 3.
                listener.onUpdate(itemData.getId(), 3, pos);
                // This is saved after onUpdate returns, so anything onUpdate reads synchronously
                // will not see the new value yet.
                SharedPrefUtils.saveString(context, "paytype", "44");
            }
        });
        delOrder.setOnClickListener(new View.OnClickListener() {//删除订单
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认删除订单？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onUpdate(itemData.getId(), 2, pos);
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
        lookFor.setOnClickListener(new View.OnClickListener() {//查看物流
            @Override
            public void onClick(View v) {
                // Passes source "SHOP" and the order id as extras to the logistics screen.
                context.startActivity(new Intent(context, Citizen_Activity_Logistics_info.class)
                        .putExtra("source", "SHOP")
                        .putExtra("id", itemData.getId()));
            }
        });
        waitSend.setOnClickListener(new View.OnClickListener() {//待发货
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, Citizen_Activity_wait_fahuo.class)
                        .putExtra("goodsImg", itemData.getImageAddress()));
            }
        });
        // "0.00" always gives two decimals and at least one integer digit, so 5 becomes "5.00" and
        // 0.456 becomes "0.46".
        DecimalFormat df = new DecimalFormat("0.00");
        // A non-empty goods list shows the nested RecyclerView; a null or empty list falls back to
        // the single-goods block built from the order's own image, name, amount and quantity.
        if (itemData.getGoodsOrderGoods()!=null&& !itemData.getGoodsOrderGoods().isEmpty()){
            rvOrderList.setVisibility(View.VISIBLE);
            layoutSingleGoods.setVisibility(View.GONE);
            //设置订单列表布局
            rvOrderList.setLayoutManager(new LinearLayoutManager(context));
            rvOrderList.setHasFixedSize(true);
            // A new child adapter and layout manager are created on every bind, so the nested list
            // shows this row's goods even when the view is recycled.
            ShoppingOrderListChildAdapter adapter = new ShoppingOrderListChildAdapter(context,itemData.getGoodsOrderGoods());
            rvOrderList.setAdapter(adapter);
        }else {
            rvOrderList.setVisibility(View.GONE);
            layoutSingleGoods.setVisibility(View.VISIBLE);
            // ImageConfig.module is appended to the image address, and the grey shape covers both
            // the loading and the failure case.
            Glide.with(context)
                    .load(itemData.getImageAddress() + ImageConfig.module)
                    .placeholder(R.drawable.citizen_shape_defalute_gray)// 此处的图片用于图片加载过程中的过渡显示
                    .error(R.drawable.citizen_shape_defalute_gray)
                    .into(goodsImage);
            title.setText(itemData.getCardName());//商品标题
            // Amounts arrive as strings and go through Double.parseDouble, so null throws
            // NullPointerException and non-numeric text throws NumberFormatException; "12.5"
            // displays as "¥ 12.50".
            goodPrice.setText("¥ " + df.format(Double.parseDouble(itemData.getOrderAmount())));//商品原价
            goodsAmount.setText("X " + itemData.getQuantity());//商品数量
        }
        orderNum.setText("订单号：" + itemData.getOrderId());//订单号
        // Total and freight are parsed the same way and appear in both layouts; a freight of "8"
        // shows as "(含运费¥8.00)".
        totalMoney.setText(df.format(Double.parseDouble(itemData.getMoney())));//总额
        transMoney.setText("(含运费¥" + df.format(Double.parseDouble(itemData.getExpressMoney())) + ")");//运费
        //动态对应地设置不同状态的布局
        switch (itemData.getStatus()) {
            // WAIT_PAY allows pay and cancel, CANCELED and REFUNDED allow delete, PAYED shows
            // awaiting shipment, WAIT_GOODS shows logistics, COMPLETE shows delete and logistics,
            // and PAYING and CANCELING show no button. A null status throws NullPointerException
            // in this string switch.
            case "WAIT_PAY"://待支付

                orderStatus.setText("待支付");
                payNow.setVisibility(View.VISIBLE);
                abolishOrder.setVisibility(View.VISIBLE);
                break;
            case "PAYING"://支付中

                orderStatus.setText("支付中");
                break;
            case "CANCELED"://已取消

                orderStatus.setText("交易关闭");
                delOrder.setVisibility(View.VISIBLE);
                break;
            case "PAYED"://'待发货'
                orderStatus.setText("待发货");
                waitSend.setVisibility(View.VISIBLE);
                break;
            case "WAIT_GOODS"://待收货
                orderStatus.setText("待收货");
                lookFor.setVisibility(View.VISIBLE);
                break;
            case "COMPLETE"://完成
                orderStatus.setText("交易成功");
                delOrder.setVisibility(View.VISIBLE);
                lookFor.setVisibility(View.VISIBLE);
                break;
            case "REFUNDED"://已退款
                orderStatus.setText("已退款");
                delOrder.setVisibility(View.VISIBLE);
                break;
            case "CANCELING":
                orderStatus.setText("取消中");
                break;
            // An unknown status leaves every button hidden and does not set the status label.
            default:
                break;
        }
    }

    /**
     * status carries the action code set by the buttons (1 cancel, 2 delete, 3 pay), not the
     * order's status string, and pos is the index of the tapped row.
     */
    public interface IListChangeListener {
        void onUpdate(int id, int status, int pos);
    }
}
