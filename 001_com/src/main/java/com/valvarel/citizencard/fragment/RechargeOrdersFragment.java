/*
 * Shows the user's recharge orders in a list filtered by status tabs, fetching pages of five from
 * "order/recharge/list". Choosing a tab, pulling down, or a successful cancel, delete or refund
 * clears the shared beanAllList and requests from id "0". Pulling up appends the page that follows
 * the last loaded order's initialOrderId. The adapter is built over that same list, so refreshList
 * only has to notify it. Row actions come back from the adapter through onUpdate. The host
 * activity is cast to Citizen_Activity_order_manager for its progress dialog, so the fragment must
 * live in that activity.
 */
package com.valvarel.citizencard.fragment;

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
import com.valvarel.citizencard.adapter.RechargeOrderListAdapter;
import com.valvarel.citizencard.bean.RechargeOrderDetail;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.ScrollNestedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's IListChangeListener so that each row's cancel, delete and refund
 * buttons report back to this fragment through onUpdate.
 */
public class RechargeOrdersFragment extends BaseNetFragment implements RechargeOrderListAdapter.IListChangeListener {

    private View mRoot;
    ListView lvRechargeOrder;

    RelativeLayout noDateView;

    RadioGroup radioGroup;

    PullToRefreshScrollView scrollView;

    RadioButton rbAll;
    RadioButton rbComplete;
    RadioButton rbPay;
    RadioButton rbCharge;
    RadioButton rbRefund;


    RechargeOrderListAdapter adapter;


    /**
     * Index of the selected tab, set together with tabType: 1 for All through 5 for Refunded.
     */
    int orderTab = 1;

    /**
     * The one list behind both the adapter and paging. It is changed in place with clear and
     * addAll, never reassigned, because refreshList relies on the adapter seeing those changes
     * after a plain notifyDataSetChanged.
     */
    List<RechargeOrderDetail> beanAllList = new ArrayList<>();

    /**
     * Status tag sent as "tag" with every list request. It starts as "ALL" to match rbAll, which
     * initView checks.
     */
    private String tabType = "ALL";


    private String TAG = "RechargeOrdersFragment";


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every findViewById in initView goes through mRoot, so mRoot has to be assigned before
        // initView runs.
        mRoot = getContainer(R.layout.fragment_recharge_orders);

        initView();

        initDate("0",5,1,tabType);

        // Listeners are attached only after initView has called rbAll.setChecked(true), so that
        // initial check does not fire onCheckedChanged and start a second request next to the one
        // above.
        initListener();


    }

    private void initListener() {


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each tab button to the tag the server filters on. An unmatched id keeps the
                // previous tag and still reloads.
                switch (checkedId) {
                    case R.id.rb_order_all:
                        orderTab = 1;
                        tabType = "ALL";

                        break;
                    case R.id.rb_order_complete:
                        orderTab = 2;
                        tabType = "FINISHED";
                        break;
                    case R.id.rb_wait_pay:
                        orderTab = 3;
                        tabType = "WAIT_PAY";
                        break;
                    case R.id.rb_wait_recharge:
                        orderTab = 4;
                        tabType = "WAIT_CHARGE";
                        break;
                    case R.id.rb_refund:
                        orderTab = 5;
                        tabType = "REFUNDED";
                        break;
                }

                // onSuccess appends rather than replaces, so the old tab's rows must be cleared
                // before the new tab's first page arrives.
                beanAllList.clear();
                initDate("0",5,1,tabType);
            }
        });


        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

                beanAllList.clear();

                initDate("0",5,1,tabType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Continues from the oldest loaded order. With five orders loaded, it sends the
                // fifth one's initialOrderId with pageSize 5 and rollFlag 0. With nothing loaded,
                // it falls back to a first-page request.
                if(beanAllList.size() > 0){
                    initDate(beanAllList.get(beanAllList.size()-1).getInitialOrderId(),5,0,tabType);

                }else{

                    initDate("0",5,1,tabType);
                }

            }
        });

    }

    private void initView() {
        noDateView = (RelativeLayout) mRoot.findViewById(R.id.view_no_data);
        scrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.sv_recharge_orders);
        // BOTH allows pull-down and pull-up. initDate sets it again on every request because an
        // empty page narrows it to PULL_FROM_START.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

        radioGroup = (RadioGroup)mRoot.findViewById(R.id.rg_order_type);
        rbAll = (RadioButton) mRoot.findViewById(R.id.rb_order_all);
        rbComplete = (RadioButton) mRoot.findViewById(R.id.rb_order_complete);
        rbPay = (RadioButton) mRoot.findViewById(R.id.rb_wait_pay);
        rbCharge = (RadioButton) mRoot.findViewById(R.id.rb_wait_recharge);
        rbRefund = (RadioButton) mRoot.findViewById(R.id.rb_refund);
        rbAll.setChecked(true);

        lvRechargeOrder = (ScrollNestedListView)mRoot.findViewById(R.id.lv_recharge_orders);
        adapter = new RechargeOrderListAdapter(getActivity(),beanAllList,R.layout.item_recharge_orders,this);
        lvRechargeOrder.setAdapter(adapter);

    }



    /**
     * Enables or disables every child of the tab group, so the tab cannot change while a request
     * is in flight.
     */
    private void steRbClickable(boolean isClick){
        for(int i = 0;i<radioGroup.getChildCount();i++){
            radioGroup.getChildAt(i).setEnabled(isClick);
        }
    }

    /**
     * Requests one page of orders. currentId is "0" with rollFlag 1 for a first page, or the last
     * item's initialOrderId with rollFlag 0 to continue. Results are appended to beanAllList, so
     * callers wanting a fresh list must clear it first.
     */
    private void initDate(String currentId,int pageSize,final int rollFlag,final String orderType){

        // The tabs and the progress dialog are restored in the callbacks below, so every response
        // path has to re-enable them.
        steRbClickable(false);
        // Restores pull-up in case an earlier empty page turned it off.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ((Citizen_Activity_order_manager)getActivity()).showProgressDialog("正在加载",false);


        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("currentId", currentId);
        hashmap.put("pageSize",pageSize);
        hashmap.put("rollFlag",rollFlag);
        hashmap.put("tag",orderType);

        HttpRequest.getInstance().post("order/recharge/list", hashmap,new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

                steRbClickable(true);
                scrollView.onRefreshComplete();
                ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
            }

            @Override
            public void onSuccess(Object object) {




                // The fragment may have been detached, or its activity may be closing, before the
                // reply arrives. Touching views or getActivity then would fail.
                if (getActivity() != null && !getActivity().isFinishing()){

                    steRbClickable(true);
                    ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
                    scrollView.onRefreshComplete();
                    LogUtil.e("zsw", "onSuccess:" + object.toString());

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object.toString());

                        if(jsonObject.getString("retCode").equals("0000")){

                            JSONArray orderInfo = jsonObject.getJSONArray("apiResult");

                            List<RechargeOrderDetail> beanList = null;

                            beanList = new Gson().fromJson(orderInfo.toString(), new TypeToken<List<RechargeOrderDetail>>() {
                            }.getType());

                            // An empty page means there is nothing more to load, so pull-up is
                            // switched off. The "no more" toast appears only when earlier rows
                            // exist; an empty tab shows the no-data view instead.
                            beanAllList.addAll(beanList);
                            if(beanList.size() == 0){
                                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                if(beanAllList.size() > 0){
                                    CtToastUtils.showToast(getActivity(),getString(R.string.citizen_no_more));
                                }
                            }

                            LogUtil.e("RechargeOrdersFragment","集合大小：" + beanAllList.size());

                            refreshList();

                        }else if (jsonObject.getString("retCode").equals("9999")){
                            refreshList();
                            if(getUserVisibleHint()){
                                CtToastUtils.showToast(getActivity(),jsonObject.getString("retMsg"));
                            }
                        }else {

                            // Any other code leaves the list as it was, apart from updating the
                            // no-data view.
                            refreshList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(int errorCode, String msg) {

                // Like onSuccess, this checks for a null activity, which happens once the
                // fragment is detached.
                if(getActivity() != null){
                steRbClickable(true);
                scrollView.onRefreshComplete();
                ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
                    // Switches to the base fragment's no-network view. reHttp below is the
                    // matching override that reloads.
                    setErrorNoNetWorkVisiable();
                    if (!getActivity().isFinishing()){
                }

                    refreshList();
                }
            }
        });
    }


    /**
     * Deletes one order, whose id is placed in the URL path. On "0000" it clears the list and
     * reloads the current tab from its first page; any other code shows the server's retMsg.
     */
    private void delOrder(String orderId){

        HttpRequest.getInstance().post("order/RECHARGE/delete/" + orderId,null,new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }

            @Override
            public void onSuccess(Object object) {

                if (getActivity() != null && !getActivity().isFinishing()) {

                    scrollView.onRefreshComplete();
                    LogUtil.e("zsw", "onSuccess:" + object.toString());

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object.toString());

                        if (jsonObject.getString("retCode").equals("0000")) {
                            CtToastUtils.showToast(getActivity(), "删除订单成功");
                            beanAllList.clear();
                            initDate("0",5,1,tabType);
                        } else {
                            CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

                scrollView.onRefreshComplete();
                CtToastUtils.showToast(getActivity(),getString(R.string.error_tips));
            }
        });

    }


    /**
     * Cancels one order, whose id is placed in the URL path. Success returns the user to the All
     * tab with a fresh first page.
     */
    private void cancelOrder(String orderId){

        HttpRequest.getInstance().post("order/RECHARGE/cancel/" + orderId,null,new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }

            @Override
            public void onSuccess(Object object) {

                if (getActivity() != null && !getActivity().isFinishing()) {

                    scrollView.onRefreshComplete();
                    LogUtil.e("zsw", "onSuccess:" + object.toString());

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object.toString());

                        if (jsonObject.getString("retCode").equals("0000")) {
                            CtToastUtils.showToast(getActivity(), "取消订单成功");

                            // setChecked on a button that is already checked does not fire the
                            // change listener. The All tab is therefore reloaded directly, while
                            // other tabs switch to All and let onCheckedChanged clear and reload.
                            if(rbAll.isChecked()){
                                beanAllList.clear();
                                initDate("0",5,1,tabType);
                            }else{
                                rbAll.setChecked(true);
                            }


                        } else {
                            CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }



            @Override
            public void onError(int errorCode, String msg) {

                scrollView.onRefreshComplete();
                CtToastUtils.showToast(getActivity(),getString(R.string.error_tips));
            }
        });

    }

    /**
     * Requests a refund, sending the order id as the orderNo query parameter. A progress dialog is
     * shown until a reply or an error arrives.
     */
    private void refundOrder(String orderId){

        LogUtil.e("zsw","orderId" + orderId   );

        ((Citizen_Activity_order_manager) getActivity()).showProgressDialog("退款中...",false);
        HttpRequest.getInstance().post("card/refund" + "?orderNo=" + orderId,null,new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }

            @Override
            public void onSuccess(Object object) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    scrollView.onRefreshComplete();
                    ((Citizen_Activity_order_manager) getActivity()).hideProgressDialog();

                    LogUtil.e("zsw", "onSuccess:" + object.toString());

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object.toString()    );

                        if (jsonObject.getString("retCode").equals("0000")) {
                            CtToastUtils.showToast(getActivity(), "退款成功");

                            // Same reload rule as cancelOrder: reload directly if All is already
                            // checked, otherwise switch to All through its listener.
                            if (rbAll.isChecked()) {
                                beanAllList.clear();
                                initDate("0", 5, 1, tabType);
                            } else {
                                rbAll.setChecked(true);
                            }
                        } else {
                            CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Failure hides the dialog and falls back to the no-network view rather than a toast.
            @Override
            public void onError(int errorCode, String msg) {

                ((Citizen_Activity_order_manager)getActivity()).hideProgressDialog();
                scrollView.onRefreshComplete();
                setErrorNoNetWorkVisiable();
            }
        });
    }


    /**
     * Shows the no-data view when the list is empty and hides it otherwise, then redraws the rows.
     * The adapter is normally created in initView; the null branch builds it over the same list if
     * not.
     */
    private void refreshList(){

        if (beanAllList.size() > 0){
            noDateView.setVisibility(View.GONE);
        }else{
            noDateView.setVisibility(View.VISIBLE);
        }

        if(adapter == null){
            adapter = new RechargeOrderListAdapter(getActivity(),beanAllList,R.layout.item_recharge_orders,this);
              lvRechargeOrder.setAdapter(adapter);
        }else{
            if(beanAllList != null && beanAllList.size() >= 0){
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * actionType 1 cancels, 2 deletes and 3 refunds the given order. Any other value is ignored.
     */
    @Override
    public void onUpdate(int id,int actionType,String orderId) {


        if(actionType == 1){
            cancelOrder(orderId);
        }else if(actionType == 2){
            delOrder(orderId);
        }else if(actionType == 3){

            refundOrder(orderId);

        }

    }

    /**
     * Retry hook from BaseNetFragment: clears the list and reloads the current tab from its first
     * page.
     */
    @Override
    public void reHttp() {

        beanAllList.clear();

        initDate("0",5,1,tabType);

    }

}
