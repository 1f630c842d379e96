/*
 * Shows the user's card-making orders in two tabs, finished and waiting for payment, and lets the
 * user cancel, delete, pay for or refund an order. Orders are fetched from "order/card/list" five
 * at a time into beanAllList, which the list adapter holds by reference. A full reload clears that
 * list and asks for the newest page (currentId 0, rollFlag 1); pulling up appends the page after
 * the last loaded order's id. tabType is sent as the server's tag, so it decides which tab's
 * orders come back. Checking a radio button triggers the tab listener, which is how cancel,
 * payment success and "already paid" all return to the finished tab.
 */
package com.valvarel.citizencard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.Citizen_Activity_order_manager;
import com.valvarel.citizencard.adapter.MakeCardOrderListAdapter;
import com.valvarel.citizencard.bean.MakeCardOrderDetail;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.ScrollNestedListView;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeCardOrdersFragment extends BaseNetFragment implements
        MakeCardOrderListAdapter.IListChangeListener {

    /**
     * Request code for the payment screen started in payOrder; onActivityResult acts only on
     * results carrying this code.
     */
    private static int CARD_PAY_CODE = 1112;
    /**
     * Root of the inflated layout; initView must run first because every other view field is
     * looked up from it.
     */
    private View mRoot;

    /**
     * 无数据View
     */
    RelativeLayout noDateView;
    /**
     * 制证订单列表
     */
    MakeCardOrderListAdapter adapter;
    ListView lvCardOrder;

    /**
     * 制证类型RadioGroup
     */
    RadioGroup radioGroup;
    RadioButton rbComplete;
    RadioButton rbWaitPay;
    /**
     * Changed together with tabType wherever the tab changes; only tabType is sent in requests.
     */
    int orderTab = 1;/**选项卡 1已完成 2待支付*/
    /**
     * Sent as the "tag" parameter of every list request, so it must match the checked radio button
     * before initDate runs.
     */
    private String tabType = "FINISHED"; /**当前选项卡类型：FINISHED 已完成，WAIT_PAY 待支付*/

    /**
     * 上拉加载下拉刷新
     */
    PullToRefreshScrollView scrollView;
    /**
     * All loaded pages in display order. The adapter keeps this same instance, so clear() and
     * addAll() become visible on notifyDataSetChanged, and the pos values the adapter reports
     * index into it.
     */
    ArrayList<MakeCardOrderDetail> beanAllList = new ArrayList<MakeCardOrderDetail>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = getContainer(R.layout.fragment_make_card_orders);
        // initView sets tabType from the activity's flag, so it must run before the first load
        // reads tabType.
        initView();
        initDate(0, 5, 1,tabType);
        // The listeners are attached after initView calls setChecked, so that initial check does
        // not start a second load.
        initListener();
        // Creates the adapter over the still-empty list, so the no-data view shows until the first
        // response arrives.
        refreshList();
    }

    private void initListener() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // Only the tab fields change here; the request below then uses the new tabType.
                if (checkedId == R.id.rb_complete) { //已完成
                    orderTab = 1;
                    tabType = "FINISHED";
                } else if (checkedId == R.id.rb_wait_pay) {//待支付
                    orderTab = 2;
                    tabType = "WAIT_PAY";
                }

                // onSuccess appends to the list, so it is cleared first to keep the other tab's
                // orders out.
                beanAllList.clear();
                initDate(0, 5, 1, tabType);
            }
        });


        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // A pull-down is a full reload of the current tab, so it starts from an empty
                // list.
                beanAllList.clear();
                initDate(0, 5, 1, tabType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Pull-up asks for the page after the last shown order: for example, if the last
                // item has id 6, the call is initDate(6, 5, 0, tabType). With nothing loaded yet
                // it falls back to the first page.
                if (beanAllList.size() > 0)
                    initDate(beanAllList.get(beanAllList.size() - 1).getId(),
                            5, 0, tabType);
                else
                    initDate(0, 5, 1,tabType);
            }
        });
    }

    /**
     * 设置rb的可点击性
     *
     * @param isClick
     */
    private void steRbClickable(boolean isClick) {
        // Enables or disables every child of the group, so the user cannot switch tabs while a
        // load is in progress.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(isClick);
        }

    }

    private void initView() {
        noDateView = (RelativeLayout) mRoot.findViewById(R.id.view_no_data);
        scrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.sv_make_card);
        // BOTH allows pull-down refresh and pull-up paging.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

        radioGroup = (RadioGroup) mRoot.findViewById(R.id.rg_order_type);
        rbComplete = (RadioButton) mRoot.findViewById(R.id.rb_complete);
        rbWaitPay = (RadioButton) mRoot.findViewById(R.id.rb_wait_pay);

        /**补领 取消**/
        if (Citizen_Activity_order_manager.isCardCancel) {
            // A static flag on the host activity picks the waiting-for-payment tab at start. No
            // listener is attached yet, so nothing reloads here.
            rbWaitPay.setChecked(true);
            orderTab = 2;
            tabType = "WAIT_PAY";
        } else {
            rbComplete.setChecked(true);
            orderTab = 1;
            tabType = "FINISHED";
        }

        // The layout holds a ScrollNestedListView, which is kept through the ListView field.
        lvCardOrder = (ScrollNestedListView) mRoot.findViewById(R.id.lv_make_card);
    }

    /**
     * @param currentId 制证订单Id 默认为0（0代表最新纪录）
     * @param pageSize  数量  默认为5
     * @param rollFlag  上拉为 0 ，下拉为 1
     * @param tag       选项卡类型
     */
    private void initDate(int currentId, int pageSize, int rollFlag,String tag) {
        // Keeping the tabs locked stops a tab change from starting a second load whose page would
        // be mixed into the same list.
        steRbClickable(false); //加载数据时不可点击
        // Restores pull-up paging, which an empty page turns off.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ((Citizen_Activity_order_manager) getActivity()).showProgressDialog("正在加载", false);

        // currentId 0 with rollFlag 1 asks for the newest orders. A real id with rollFlag 0 asks
        // for the page after that order.
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("currentId", currentId);
        hashmap.put("pageSize", pageSize);
        hashmap.put("rollFlag", rollFlag);
        hashmap.put("tag",tag);

        HttpRequest.getInstance().post("order/card/list", hashmap, new HttpRequest.ResponseListener() {
            @Override public void onSuccess(Object object) {
                // The response can arrive after the fragment has left its activity; the casts and
                // views below need a live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ((Citizen_Activity_order_manager) getActivity()).hideProgressDialog();
                steRbClickable(true); //加载数据已完毕

                scrollView.onRefreshComplete();
                LogUtil.e("zsw", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // "0000" means success: apiResult holds the page of orders, which Gson turns
                    // into beans appended to the list.
                    if (jsonObject.getString("retCode").equals("0000")) {
                        JSONArray orderInfo = jsonObject.getJSONArray("apiResult");
                        List<MakeCardOrderDetail> beanList = new Gson().
                                fromJson(orderInfo.toString(), new TypeToken<List<MakeCardOrderDetail>>() {
                                }.getType());
                        beanAllList.addAll(beanList);

                        // An empty page ends paging by leaving only pull-down. The "no more" toast
                        // shows only when earlier pages exist; an empty first page shows the
                        // no-data view instead.
                        if (beanList.size() == 0) {
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            //列表没有其他内容了
                            if (beanAllList.size() > 0)
                                CtToastUtils.showToast(getActivity(), getString(R.string.citizen_no_more));
                        }
                        refreshList();

                    } else if (jsonObject.getString("retCode").equals("9999")) {
                        // For "9999" the list is redrawn, and the server's message is shown only
                        // while this fragment is the one the user sees.
                        refreshList();
                        if (getUserVisibleHint())
                            CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    } else {
                        // Any other code only redraws what is already loaded.
                        refreshList();
                    }
                } catch (JSONException e) {
                    // On a malformed body the dialog and refresh have already ended, but the list
                    // is not redrawn.
                    e.printStackTrace();
                }
            }

            // Network failure unlocks the tabs, hides the dialog and shows the base class's
            // no-network view.
            @Override public void onError(int errorCode, String msg) {
                scrollView.onRefreshComplete();
                steRbClickable(true); //加载数据已完毕
                ((Citizen_Activity_order_manager) getActivity()).hideProgressDialog();
                setErrorNoNetWorkVisiable();//设置没网络View
                if (!getActivity().isFinishing()) {
                }//错误后刷新界面
                // Redraws the list so the no-data view matches whatever the list still holds.
                refreshList();
            }

            // Also ends the refresh, unlocks the tabs and hides the dialog, the same cleanup as
            // the other two callbacks.
            @Override public void onResponse(String requestUrl, String response, Headers headers) {
                scrollView.onRefreshComplete();
                steRbClickable(true); //加载数据已完毕
                ((Citizen_Activity_order_manager) getActivity()).hideProgressDialog();
            }
        });
    }

    /**
     * @param id 制证订单Id
     */
    private void delOrder(int id) {
        // The server order id goes in the path and no body parameters are sent.
        HttpRequest.getInstance().post("order/CARD/delete/" + id, null, new HttpRequest.ResponseListener() {
            @Override public void onSuccess(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                scrollView.onRefreshComplete();
                LogUtil.e("zsw", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(getActivity(), "删除订单成功");

                        // After a delete the current tab is reloaded from the first page, so
                        // positions in the list match the server again.
                        beanAllList.clear();
                        initDate(0, 5, 1,tabType);
                    } else {
                        // On any other code the list stays as it is and the server's message is
                        // shown.
                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(int errorCode, String msg) {
                scrollView.onRefreshComplete();
                CtToastUtils.showToast(getActivity(), getString(R.string.error_tips));
            }

            @Override public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }


    /**
     * @param id 制证订单Id
     */
    private void cancelOrder(int id) {
        // Uses the order id from the adapter, not a list position.
        HttpRequest.getInstance().post("order/CARD/cancel/" + id, null, new HttpRequest.ResponseListener() {
            @Override public void onSuccess(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                scrollView.onRefreshComplete();
                LogUtil.e("zsw", "cancelOrder:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(getActivity(), "取消订单成功");
                         // A cancelled order leaves the waiting tab. If the finished tab was not
                         // already checked, this fires the tab listener, which clears the list and
                         // reloads that tab.
                         rbComplete.setChecked(true);
                    } else {
                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(int errorCode, String msg) {
                scrollView.onRefreshComplete();
                CtToastUtils.showToast(getActivity(), getString(R.string.error_tips));
            }

            @Override public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    /**
     * pos is a position in beanAllList as reported by the adapter.
     */
    private void payOrder(final int pos) {
        HashMap<String, Object> requestPara = new HashMap<String, Object>();
        // pos indexes beanAllList as it stands now. The order is kept here so the callback reads
        // the amount from the same order even if the list changes meanwhile.
        final MakeCardOrderDetail payBean = beanAllList.get(pos);
        // The server expects the order's orderId as "orderCode", not the numeric id used by cancel
        // and delete.
        requestPara.put("orderCode", payBean.getOrderId());

        HttpRequest.getInstance().post("citizen/card/repay", requestPara, new HttpRequest.ResponseListener() {
            @Override public void onSuccess(Object object) {
                LogUtil.e("zsw", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {

                        // The payment screen gets the amount from the kept order and the transId
                        // and license from apiResult. Its result comes back through
                        // onActivityResult with CARD_PAY_CODE.
                        Intent intent = new Intent(getActivity(), JMSDKPayMoneyActivity.class);
                        intent.putExtra("payMoney", payBean.getMoney());
                        intent.putExtra("transId", jsonObject.getJSONObject("apiResult").getString("transId"));
                        intent.putExtra("license", jsonObject.getJSONObject("apiResult").getString("license"));
                        startActivityForResult(intent, CARD_PAY_CODE);
                    } else if (jsonObject.getString("retCode").equals("8001")) {
                        //返回订单已完成
                        CtToastUtils.showToast(getActivity(), "订单已支付成功");
                        // "8001" means the order is already paid. setChecked fires the tab
                        // listener only if the finished tab was not already checked. In that case
                        // the lines below set the tab fields, clear the list and reload directly.
                        if (rbComplete.isChecked()) {
                            orderTab = 1;
                            tabType = "FINISHED";
                            beanAllList.clear();
                            initDate(0,5,1,tabType);
                        } else {
                            rbComplete.setChecked(true);
                        }
                    } else {
                        // Other codes leave the list unchanged and show the server's message.
                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(int errorCode, String msg) {
            }

            @Override public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }


    /**
     * 退款
     */
    private void reFundOrder(final int pos) {
        // Unlike payOrder, the order is read once, when the request is built; the callback does
        // not need it.
        HashMap<String, Object> requestPara = new HashMap<String, Object>();
        requestPara.put("orderCode", beanAllList.get(pos).getOrderId());

        HttpRequest.getInstance().post("citizen/card/refund", requestPara, new HttpRequest.ResponseListener() {
            @Override public void onSuccess(Object object) {
                LogUtil.e("zsw", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        // A successful refund reloads the current tab from the first page so the
                        // refunded order shows its new state; no toast is shown.
                        beanAllList.clear();
                        initDate(0,5,1,tabType);
                    } else {
                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(int errorCode, String msg) {
            }

            @Override public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }


    /**
     * 刷新制证订单列表
     */
    private void refreshList() {
        // The no-data view shows exactly when the shared list is empty.
        if (beanAllList.size() > 0)
            noDateView.setVisibility(View.GONE);
        else {
            noDateView.setVisibility(View.VISIBLE);
        }

        // The adapter is built once, around the shared list. Later calls only notify it, because
        // the list object itself never changes.
        if (adapter == null) {
            adapter = new MakeCardOrderListAdapter(
                    getActivity(), beanAllList, R.layout.item_make_cards_orders, this);
            lvCardOrder.setAdapter(adapter);
        } else if (beanAllList != null && beanAllList.size() >= 0) {
            adapter.notifyDataSetChanged();
        }
    }


    /*
    点击订单
     */
    @Override public void onUpdate(int id, int actionType, int pos) {
        // Types 1 and 2 pass the server order id. Types 3 and 4 pass the list position, since pay
        // and refund read orderId and money from the bean.
        if (actionType == 1) {
            //取消订单
            cancelOrder(id);
        } else if (actionType == 2) {
            //删除订单
            delOrder(id);
        } else if ((actionType == 3)) {
            //支付
            payOrder(pos);
        } else if (actionType == 4) {
            //退款
            reFundOrder(pos);
        }
    }


    /**
     * 接收返回
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("zsw", "MakeCard接收返回");
        // Results of other request codes are ignored here after the super call.
        if (requestCode == CARD_PAY_CODE) {
            // Only RESULT_OK is handled. The extra "finish" is then read without a null check, so
            // the payment screen must set it.
            if (getActivity().RESULT_OK == resultCode) {
                String finish = data.getStringExtra("finish");
                if (finish.equals("noPay")) {

                } else if (finish.equals("successPay")) {

                    // After a successful payment the finished tab is checked, and the tab listener
                    // reloads it if it was not already checked; "noPay" leaves the view unchanged.
                    rbComplete.setChecked(true);

                }
            }
        }
    }


    /**
     * 点击重新加载时调用
     */
    @Override public void reHttp() {
        // Clears the list first because onSuccess appends, then reloads the first page of
        // whichever tab is current.
        beanAllList.clear();
        initDate(0,5,1,tabType);
    }

}
