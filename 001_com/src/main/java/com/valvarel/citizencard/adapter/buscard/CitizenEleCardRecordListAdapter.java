/*
 * Binds a fragment's list of electronic-card orders to rows and turns each row's status into
 * action buttons. getView picks one of three layouts from statusDesc. A failed recharge gets a
 * refund button that goes through the QR-code SDK. A pending payment gets "continue payment" and
 * "close order" buttons. Any other status is shown as plain text. Each click copies its row's
 * order number, amount and pay channel into adapter fields, which toRecharge and
 * httpGetSearchBusinessIndex read afterwards, so those fields must be set just before either call.
 */
package com.valvarel.citizencard.adapter.buscard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.citizenresbody.CitizenEleCardRecordListCardResBody;
import com.valvarel.citizencard.fragment.CitizenEleCardTransactionRecordFragment;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.UtilInsallApk;
import com.valvarel.teltetra.utils.ToastUtil;
import com.cylalix.lib_qrcode_refund.QrCodeChargeSdk;
import com.cylalix.lib_qrcode_refund.RefundReturn;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示最近公交记录信息的适配器
 */

public class CitizenEleCardRecordListAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor; getView reads it by position on every bind and on
     * every click, so a click uses whatever item sits at that position when it fires.
     */
    private ArrayList<CitizenEleCardRecordListCardResBody.CitizenEleCardListBean> mDataList;
    /**
     * The owning fragment serves as the context. Its activity inflates rows and launches intents,
     * and its progress dialog and onRefushShaXinPage report request results.
     */
    private CitizenEleCardTransactionRecordFragment mContext;
    /**
     * Shared by all rows. It is "1" for a payWay of 微信 (WeChat) and "2" for 支付宝 (Alipay). Any
     * other payWay leaves the previous value, and binding a RECHARGE row also writes it.
     */
    private String pay_channel = "";
    /**
     * Starts empty. It is filled from the clicked row just before toRecharge or
     * httpGetSearchBusinessIndex reads it.
     */
    private String order_no = "";
    private String trade_money = "";

    public CitizenEleCardRecordListAdapter(ArrayList<CitizenEleCardRecordListCardResBody.CitizenEleCardListBean> mDataList, CitizenEleCardTransactionRecordFragment mContext) {
        this.mDataList = mDataList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list directly and expects a valid position.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Holder reuse: a new row is inflated and its views are looked up once; later binds fetch
        // them from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.item_fragment_transaction_record, null);
            viewHolder.mDataTv = (TextView) convertView.findViewById(R.id.dataTv);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.mTypeIV = (ImageView) convertView.findViewById(R.id.typeIv);
            viewHolder.mMoneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
            viewHolder.mInfoTv = (TextView) convertView.findViewById(R.id.infoTv);
            viewHolder.mStateTv = (TextView) convertView.findViewById(R.id.stateTv);
            viewHolder.stateTvjixuzhifu = (TextView) convertView.findViewById(R.id.stateTvjixuzhifu);
            viewHolder.stateTv_dingdan_closed = (TextView) convertView.findViewById(R.id.stateTv_dingdan_closed);
            viewHolder.stateTvjixuzhifu_fail = (TextView) convertView.findViewById(R.id.stateTvjixuzhifu_fail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep state from earlier positions, so each of the three status branches
        // below sets the visibility of all four status views.
        viewHolder.mDataTv.setText(mDataList.get(position).week);
        viewHolder.mTime.setText(mDataList.get(position).orderTime);
        viewHolder.mStateTv.setText(mDataList.get(position).statusDesc);
        // The branch is chosen by an exact match on statusDesc: "充值失败" (recharge failed), "待支付"
        // (awaiting payment), or anything else.
        String statusDescString = mDataList.get(position).statusDesc;
        if ("充值失败".equals(statusDescString)) {
            viewHolder.mStateTv.setText("退款");
            viewHolder.mStateTv.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.mStateTv.setBackgroundResource(R.drawable.shape_btn_commment);

            viewHolder.mStateTv.setVisibility(View.GONE);
            viewHolder.stateTvjixuzhifu.setVisibility(View.GONE);
            viewHolder.stateTv_dingdan_closed.setVisibility(View.VISIBLE);
            viewHolder.stateTvjixuzhifu_fail.setVisibility(View.VISIBLE);
            // stateTvjixuzhifu is hidden here, but its text still counts. strFlag below reads it,
            // and "  充值失败" keeps a click from starting payment.
            viewHolder.stateTvjixuzhifu.setText("  充值失败");
            // This label is not "订单关闭", so a click on this button takes the SDK refund path in the
            // listener below.
            viewHolder.stateTv_dingdan_closed.setText("退     款");
            viewHolder.stateTvjixuzhifu.setTextColor(Color.parseColor("#ee0b0b"));
            viewHolder.stateTvjixuzhifu.setBackgroundResource(R.drawable.shape_btn_commment_wite);

            viewHolder.stateTv_dingdan_closed.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.stateTv_dingdan_closed.setBackgroundResource(R.drawable.shape_btn_commment);


        } else if ("待支付".equals(statusDescString)) {
            viewHolder.mStateTv.setText("继续支付");
            viewHolder.mStateTv.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.mStateTv.setBackgroundResource(R.drawable.shape_btn_commment);

            // Only the two action buttons show for a pending order. Their labels, read back below,
            // route clicks to toRecharge and to httpGetSearchBusinessIndex.
            viewHolder.mStateTv.setVisibility(View.GONE);
            viewHolder.stateTvjixuzhifu.setVisibility(View.VISIBLE);
            viewHolder.stateTv_dingdan_closed.setVisibility(View.VISIBLE);
            viewHolder.stateTvjixuzhifu_fail.setVisibility(View.GONE);
            viewHolder.stateTvjixuzhifu.setText("继续支付");
            viewHolder.stateTvjixuzhifu.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.stateTvjixuzhifu.setBackgroundResource(R.drawable.shape_btn_commment);
            viewHolder.stateTv_dingdan_closed.setText("订单关闭");
            viewHolder.stateTv_dingdan_closed.setTextColor(Color.parseColor("#df000000"));
            viewHolder.stateTv_dingdan_closed.setBackgroundResource(R.drawable.shape_btn_commment_dd_colsed);
        } else {
            // Any other status shows statusDesc as grey text on white and hides all three action
            // views. Their texts stay as the last bind left them.
            viewHolder.mStateTv.setVisibility(View.VISIBLE);
            viewHolder.mStateTv.setTextColor(Color.parseColor("#666666"));
            viewHolder.mStateTv.setBackgroundResource(R.color.white);
            viewHolder.stateTvjixuzhifu.setVisibility(View.GONE);
            viewHolder.stateTv_dingdan_closed.setVisibility(View.GONE);
            viewHolder.stateTvjixuzhifu_fail.setVisibility(View.GONE);
        }


        // The label is captured at bind time, not at click time. Only "继续支付", which is set for
        // "待支付" rows, lets the click start payment.
        String strFlag = viewHolder.stateTvjixuzhifu.getText() + "";
        viewHolder.stateTvjixuzhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The row's data goes into the shared fields because toRecharge takes no arguments
                // and reads them instead.
                order_no = "" + mDataList.get(position).orderNo;
                trade_money = mDataList.get(position).amount + "";
                // Concatenating with "" turns a null payWay into the text "null", which matches
                // neither channel and so leaves pay_channel unchanged.
                String payWayInfo = mDataList.get(position).payWay + "";
                if ("微信".equals("" + payWayInfo)) {
                    pay_channel = "1";
                } else if ("支付宝".equals("" + payWayInfo)) {
                    pay_channel = "2";
                }


                if ("继续支付".equals(strFlag)) {
                    toRecharge();
                }
            }
        });

        // A bind-time label of "订单关闭" sends the close-order request. Any other label, such as the
        // refund button's "退     款", starts an SDK refund.
        String strFlagTuiKun = viewHolder.stateTv_dingdan_closed.getText() + "";
        viewHolder.stateTv_dingdan_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                order_no = "" + mDataList.get(position).orderNo;
                trade_money = mDataList.get(position).amount + "";

                if ("订单关闭".equals(strFlagTuiKun)) {
                    httpGetSearchBusinessIndex(position);
                } else {
                    // The dialog is shown before the SDK call and hidden in both callbacks.
                    mContext.showProgressDialog("正在加载", false);
                    QrCodeChargeSdk.getInstance(mContext.getActivity()).refund(order_no, new RefundReturn() {
                        @Override
                        public void refundSuccess() {
                            // Marks the row locally as "退款成功" (refund succeeded), then shows a
                            // toast and calls onRefushShaXinPage(true) on the fragment.
                            mDataList.get(position).statusDesc = "退款成功";
                            ToastUtil.showToast(mContext.getActivity(), "退款成功", Toast.LENGTH_SHORT);
                            mContext.hideProgressDialog();
                            mContext.onRefushShaXinPage(true);
                        }

                        @Override
                        public void refundFail(int errorCode, final String msg) {
                            // On failure the row is left unchanged. The SDK message is shown and
                            // errorCode is not used.
                            ToastUtil.showToast(mContext.getActivity(), "退款失败:" + msg, Toast.LENGTH_SHORT);
                            mContext.hideProgressDialog();
                        }
                    });

                }
            }
        });


        // RECHARGE 为充值记录，其他类型按乘车消费记录显示
        if (TextUtils.equals(mDataList.get(position).orderType, "RECHARGE")){
            viewHolder.mTypeIV.setImageResource(R.drawable.transaction_record_recharge);
            // The sign shows direction: an amount of 10 reads "¥ +10" on a recharge and "¥ -10" on
            // a ride. The amount is shown as given, without formatting.
            viewHolder.mMoneyTv.setText("¥ +" + mDataList.get(position).amount);
            viewHolder.mInfoTv.setText(mDataList.get(position).payWay);

            // Binding writes the shared pay_channel. A click re-derives it from its own row before
            // use, unless that row's payWay matches neither channel.
            String payWayInfo = mDataList.get(position).payWay + "";
            if ("微信".equals("" + payWayInfo)) {
                pay_channel = "1";
            } else if ("支付宝".equals("" + payWayInfo)) {
                pay_channel = "2";
            }
        }else {
            viewHolder.mTypeIV.setImageResource(R.drawable.transaction_record_train);
            viewHolder.mMoneyTv.setText("¥ -" + mDataList.get(position).amount);
            // Ride rows show the line name in place of the payment method.
            viewHolder.mInfoTv.setText(mDataList.get(position).lineName);
        }

        return convertView;
    }

    /**
     * Caches a row's nine views so they are looked up once per inflated row.
     */
    private static class ViewHolder {
        public TextView mDataTv;
        public TextView mTime;
        public ImageView mTypeIV;
        public TextView mMoneyTv;
        public TextView mInfoTv;
        public TextView mStateTv;
        public TextView stateTvjixuzhifu;
        public TextView stateTv_dingdan_closed;
        public TextView stateTvjixuzhifu_fail;
    }

    /**
     * 继续充值
     */
    private void toRecharge() {

        // Account values come from shared preferences with "" as the default, so a missing key
        // passes an empty extra to the payment screen.
        String mobile = SharedPrefUtils.getString(mContext.getActivity(), "mobile", "");
        String cardNo = SharedPrefUtils.getString(mContext.getActivity(), "cardNo", "");
        String balanceStr = SharedPrefUtils.getString(mContext.getActivity(), "balanceStr", "");

        Log.e("toRecharge", "order_no:" + order_no);
        Log.e("toRecharge", "trade_money:" + trade_money);
        Log.e("toRecharge", "pay_channel:" + pay_channel);
        // The payment screen belongs to a separate installed package. It is launched only when
        // that package exists and its label equals the expected name; a package with any other
        // label does nothing.
        PackageManager pkManager = mContext.getActivity().getPackageManager();
        try {
            ApplicationInfo appInfo = pkManager.getApplicationInfo("com.cylalix.ks", 0);
            String page_app_name = appInfo.loadLabel(pkManager) + "";

            if ("云充值管理平台".equals(page_app_name)) {
                // The intent names an explicit component, so the extras go straight to that
                // activity in the other package.
                ComponentName callIntent = new ComponentName("com.cylalix.ks", "com.cylalix.ks.ui.qrcodeui.PaySdkActivity");
                Intent i = new Intent();
                i.putExtra("phone", mobile);
                i.putExtra("card_no", cardNo);
                i.putExtra("balance", balanceStr);
                i.putExtra("order_no", order_no);
                i.putExtra("trade_money", trade_money);
                i.putExtra("pay_channel", pay_channel);
                i.setComponent(callIntent);
                mContext.startActivity(i);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is missing, the user is sent to install it instead of to payment.
            UtilInsallApk.intallApp(mContext.getActivity());
            e.printStackTrace();
        }
    }

    /**
     * 退款 退款地址: card/refund?orderNo=xxxxx
     */
    private void refundOrder(String orderId) {
        // The order number is appended to the path with no params map. retCode "0000" shows a
        // toast and calls onRefushShaXinPage(true); any other code shows retMsg.
        HttpRequest.getInstance().post("card/refund?orderNo=" + orderId, null, new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.e("zsw", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        ToastUtil.showToast(mContext.getActivity(), "退款成功:", Toast.LENGTH_SHORT);
                        mContext.onRefushShaXinPage(true);
                    } else {
                        ToastUtil.showToast(mContext.getActivity(), "" + jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
                    }
                    // The dialog is hidden on every outcome: either code, a parse failure, or a
                    // network error.
                    mContext.hideProgressDialog();
                } catch (JSONException e) {
                    mContext.hideProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                mContext.hideProgressDialog();
            }
        });
    }

    /**
     * 订单关闭
     */
    private void httpGetSearchBusinessIndex(int position) {
        // The order comes from the shared order_no, which the click listener sets just before this
        // call.
        Log.e("toRecharge", "order_no:" + order_no);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderNo", order_no + "");
        // The dialog opened here is closed in every callback path below, including an exception
        // while parsing.
        mContext.showProgressDialog("正在加载", false);
        HttpRequest.getInstance().post("card/ecardOrder/close", params, new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Success needs retState equal to "success", ignoring case, and retCode
                    // "0000". For example, "SUCCESS" with "0000" passes, but "0001" fails. Both
                    // outcomes toast retMsg; only success calls onRefushShaXinPage(true).
                    if (("" + jsonObject.get("retState")).toLowerCase().equals("success")
                            && ("" + jsonObject.get("retCode")).equals("0000")) {
                        ToastUtil.showToast(mContext.getActivity(), jsonObject.get("retMsg") + "", Toast.LENGTH_SHORT);
                        mContext.onRefushShaXinPage(true);

                    } else {
                        ToastUtil.showToast(mContext.getActivity(), jsonObject.get("retMsg") + "", Toast.LENGTH_SHORT);
                    }
                    mContext.hideProgressDialog();

                } catch (Exception e) {
                    mContext.hideProgressDialog();

                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                mContext.hideProgressDialog();
            }
        });
    }

}
