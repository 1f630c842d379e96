/*
 * Shows the user's shop orders in a list filtered by one of four tabs and loads them from the
 * server five at a time. beanAllList is the one list behind the adapter: a full reload clears it
 * and asks for the first page with currentId 0, while pull-up appends the next page keyed by the
 * id of the last loaded item. Row actions come back from the adapter through onUpdate and become
 * cancel, delete or pay requests, and most successful outcomes reload the list, often by checking
 * a radio button so the tab listener does the reload. The host activity must be
 * Citizen_Activity_order_manager, because the code casts getActivity() to it for the progress
 * dialog.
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
import com.valvarel.citizencard.adapter.ShoppingOrderListAdapter;
import com.valvarel.citizencard.bean.ShoppingOrderDetail;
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

/**
 * Registers itself with ShoppingOrderListAdapter as the IListChangeListener, so every row action
 * ends up in onUpdate.
 */
public class ShoppingOrdersFragment extends BaseNetFragment implements ShoppingOrderListAdapter.IListChangeListener {
    private View mRoot;
    /**
     * Set together with tabType, with the numbers 1 to 4 matching the tags ALL, WAIT_PAY,
     * WAIT_RECEIVE and FINISHED.
     */
    int orderTab=1;
    /**
     * Request code for the payment activity, matched again in onActivityResult.
     */
    private static int SHOP_PAY_CODE =1111;
    ListView lvGoodsOrder;
    RadioGroup radioGroup;
    RadioButton rbAll,rbWaitPay,rbWaitReceive,rbComplete;
    RelativeLayout noDateView;
    PullToRefreshScrollView scrollView;
    ShoppingOrderListAdapter adapter;
    /**
     * refreshList gives this instance to the adapter and afterwards only calls
     * notifyDataSetChanged, so the code changes it in place with clear and addAll rather than
     * assigning a new list.
     */
    ArrayList<ShoppingOrderDetail> beanAllList = new ArrayList<>();
    /**
     * Tag sent as "tag" in every list request; initView overwrites this default before the first
     * load.
     */
    private String tabType = "ALL";
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = getContainer(R.layout.fragment_shopping_orders);
        initView();
        // initView must run first because it sets tabType and finds scrollView, which initDate
        // uses. initListener comes last, so the setChecked call in initView does not fire the tab
        // listener and start a second load.
        initDate(0,5,1,tabType);
        initListener();
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Each case updates both the tab number and the server tag. The reload below still
                // runs for any other id, using the previous tag.
                switch (id){
                    case R.id.rb_order_all:
                        orderTab=1;
                        tabType="ALL";
                        break;
                    case R.id.rb_wait_pay:
                        orderTab=2;
                        tabType="WAIT_PAY";
                        break;
                    case R.id.rb_wait_receive:
                        orderTab=3;
                        tabType="WAIT_RECEIVE";
                        break;
                    case R.id.rb_complete:
                        orderTab=4;
                        tabType="FINISHED";
                        break;
                }
                // Cleared first because onSuccess appends each page to the list instead of
                // replacing it.
                beanAllList.clear();
                initDate(0,5,1,tabType);
            }
        });
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                beanAllList.clear();
                initDate(0,5,1,tabType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Example: if the last loaded order has id 57, the request is currentId 57 with
                // rollFlag 0. With nothing loaded it falls back to the first-page request, 0 with
                // rollFlag 1.
                if(beanAllList.size()>0){
                    initDate(beanAllList.get(beanAllList.size()-1).getId(),5,0,tabType);
                }else{
                    initDate(0,5,1,tabType);
                }
            }
        });
    }

    private void initView() {
        noDateView = (RelativeLayout)mRoot.findViewById(R.id.view_no_data);
        scrollView =(PullToRefreshScrollView)mRoot.findViewById(R.id.sv_goods_orders);
        // Pull-down and pull-up are both enabled here. onSuccess narrows this to PULL_FROM_START
        // after an empty page, and initDate sets BOTH again on every request.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        radioGroup = (RadioGroup)mRoot.findViewById(R.id.rg_order_type);
        rbAll=(RadioButton)mRoot.findViewById(R.id.rb_order_all);
        rbWaitPay=(RadioButton)mRoot.findViewById(R.id.rb_wait_pay);
        rbWaitReceive=(RadioButton)mRoot.findViewById(R.id.rb_wait_receive);
        rbComplete=(RadioButton)mRoot.findViewById(R.id.rb_complete);
        // A static flag on the host activity decides whether the screen opens on the
        // awaiting-payment tab or on the all tab.
        if(Citizen_Activity_order_manager.isShopCancel){
            rbWaitPay.setChecked(true);
            orderTab=2;
            tabType="WAIT_PAY";
        }else{
            rbAll.setChecked(true);
            orderTab=1;
            tabType="ALL";
        }
        // The view is a ScrollNestedListView but is stored and used as a plain ListView.
        lvGoodsOrder = (ScrollNestedListView)mRoot.findViewById(R.id.lv_goods_orders);
    }
    /**
     * Enables or disables every child of the radio group, so the tab cannot change while a list
     * request is in flight. The callbacks in initDate turn the buttons back on.
     */
    private void steRbClickable(boolean isClick){
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(isClick);
        }
    }
    /**
     * Posts order/shop/list with the cursor, page size, roll flag and tag, then adds the returned
     * orders to beanAllList and refreshes the adapter.
     */
    private void initDate(int currentId, int pageSize, int rollFlag, String tag){
        steRbClickable(false);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ((Citizen_Activity_order_manager)getActivity()).showProgressDialog("正在加载",false);
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("currentId", currentId);
        hashmap.put("pageSize", pageSize);
        hashmap.put("rollFlag", rollFlag);
        hashmap.put("tag", tag);
        HttpRequest.getInstance().post("order/shop/list",hashmap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Returns early when detached or while the host activity is finishing; the progress
                // dialog is then left for the activity to tear down.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                steRbClickable(true);
                ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
                scrollView.onRefreshComplete();
                LogUtil.e("dev", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String retState =  jsonObject.optString("retState");
                    String retMsg =  jsonObject.optString("retMsg");
                    String retCode =  jsonObject.optString("retCode");
                    // Only when both retState and retCode match are new orders added. Other codes
                    // just redraw the list as it already stands.
                    if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                        JSONArray orderInfo = jsonObject.getJSONArray("apiResult");
                        Gson gson = new Gson();
                        // Gson turns the apiResult JSON array into ShoppingOrderDetail objects
                        // through a TypeToken, which keeps the generic list type.
                        List<ShoppingOrderDetail>beanList=gson.fromJson(orderInfo.toString(), new TypeToken<List<ShoppingOrderDetail>>() {}.getType());
                        beanAllList.addAll(beanList);
                        // An empty page turns off pull-up. The "no more" toast appears only if
                        // earlier pages were loaded. Example: with 10 orders loaded it shows the
                        // toast; with 0 loaded refreshList shows the no-data view instead.
                        if(beanList.size()==0){
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if(beanAllList.size()>0){
                                CtToastUtils.showToast(getActivity(), getString(R.string.citizen_no_more));
                            }
                        }
                        LogUtil.e("dev", "集合大小：" + beanAllList.size());
                        refreshList();
                    }else if(jsonObject.getString("retCode").equals("9999")){
                        refreshList();
                        // The server message is shown only while the fragment is visible to the
                        // user, so a tab in the background stays quiet.
                        if(ShoppingOrdersFragment.this.getUserVisibleHint())
                            CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }else{
                        refreshList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                steRbClickable(true);
                scrollView.onRefreshComplete();
                ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
                setErrorNoNetWorkVisiable();
                if (!getActivity().isFinishing()) {
                }
                // refreshList still runs after an error, so the no-data view matches whatever is
                // already in beanAllList.
                refreshList();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                steRbClickable(true);
                scrollView.onRefreshComplete();
                ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
            }
        });
    }
    /**
     * Deletes one order by id. On retCode 0000 it reloads the current tab from the first page, and
     * on any other code it shows the server message.
     */
    private void delOrder(int id){
        HttpRequest.getInstance().post("order/SHOP/delete/"+id,null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                scrollView.onRefreshComplete();
                LogUtil.e("dev", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(getActivity(), "删除订单成功");
                        beanAllList.clear();
                        initDate(0,5,1,tabType);
                    }else{

                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                scrollView.onRefreshComplete();
                CtToastUtils.showToast(getActivity(), getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {}
        });
    }
    /**
     * Cancels one order by id. On success it shows the all tab.
     */
    private void cancelOrder(int id){
        HttpRequest.getInstance().post("order/SHOP/cancel/"+id,null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                scrollView.onRefreshComplete();
                LogUtil.e("dev", "SHOPcancelOrder:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(getActivity(), "取消订单成功");
                        // Checking a button that is already checked does not fire RadioGroup's
                        // listener, so the all tab is reloaded directly here. Otherwise the
                        // setChecked call switches tabs and the listener does the reload.
                        if(rbAll.isChecked()){
                            beanAllList.clear();
                            initDate(0,5,1,tabType);
                        }else{
                            rbAll.setChecked(true);
                        }
                    }else{

                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                scrollView.onRefreshComplete();
                CtToastUtils.showToast(getActivity(), getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {}
        });
    }

    /**
     * pos is an index into beanAllList and must still point to the same order when the response
     * comes back, because the money is read again from that position.
     */
    private void payOrder(int pos){
        HttpRequest.getInstance().post("goods/preferential/order/"+beanAllList.get(pos).getOrderId()+"/pay",null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("dev", "onSuccess:" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        // Starts the payment activity with the amount plus the transId and license
                        // from apiResult. The result comes back to onActivityResult under
                        // SHOP_PAY_CODE.
                        Intent intent = new Intent(getActivity(), JMSDKPayMoneyActivity.class);
                        intent.putExtra("payMoney",beanAllList.get(pos).getMoney());
                        intent.putExtra("transId",jsonObject.getJSONObject("apiResult").getString("transId"));
                        intent.putExtra("license", jsonObject.getJSONObject("apiResult").getString("license"));
                        startActivityForResult(intent,SHOP_PAY_CODE);
                    }else if(jsonObject.getString("retCode").equals("8001")){
                        CtToastUtils.showToast(getActivity(), "订单已支付成功");
                        if(rbWaitReceive.isChecked()){
                            beanAllList.clear();
                            initDate(0, 5, 1, tabType);
                        }else{
                            rbWaitReceive.setChecked(true);
                        }
                    }else {
                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(int errorCode, String msg) {
            }
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {}
        });
    }

    /**
     * Shows the no-data view when the list is empty. The adapter is created on the first call and
     * only notified on later calls.
     */
    private void refreshList() {
        if(beanAllList.size()>0){
            noDateView.setVisibility(View.GONE);
        }else {
            noDateView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new ShoppingOrderListAdapter(getActivity(), beanAllList, R.layout.item_shopping_orders,this);
            lvGoodsOrder.setAdapter(adapter);
        } else if (beanAllList != null && beanAllList.size() >= 0) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onUpdate(int id, int actionType,int pos) {
        if(actionType==1){
            cancelOrder(id);
        }else if(actionType==2){
            delOrder(id);
        }else if(actionType==3){
            payOrder(pos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment the list goes back to the all tab, reloading directly if that
        // tab is already checked.
        if(requestCode==SHOP_PAY_CODE){
            if(getActivity().RESULT_OK==resultCode){
                LogUtil.e("dev", "Shopping接收返回");
                if(data.getStringExtra("finish").equals("noPay")){
                }else if(data.getStringExtra("finish").equals("successPay")){
                    if(rbAll.isChecked()){
                        beanAllList.clear();
                        initDate(0,5,1,tabType);
                    }else{
                        rbAll.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void reHttp() {
        beanAllList.clear();
        initDate(0,5,1,tabType);
    }
}
