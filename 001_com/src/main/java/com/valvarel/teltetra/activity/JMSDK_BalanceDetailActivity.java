/*
 * Shows a flat, paged list of balance records from API.GET_BALANCE, loaded with xUtils JSON posts
 * and parsed with org.json and Gson into details, which BalanceDetailAdapter displays. On
 * creation, on pull-down and from reHttp, the first page is requested with chargeId "0" and
 * rollFlag 1; pull-down and reHttp clear details first. Pull-up asks for the next page by passing
 * the chargeId of the last shown record with rollFlag 0. Each parsed page is appended to details,
 * then refreshList updates the no-data layout and the adapter. The success, error and finish
 * callbacks return early once the activity is finishing.
 */
package com.valvarel.teltetra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.adapter.BalanceDetailAdapter;
import com.valvarel.teltetra.bean.JMSDKBalanceDetailBean;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.view.ScrollNestedListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

/**
 * Activity of  balance detail page in JMSDK
 */
public class JMSDK_BalanceDetailActivity extends JMSDKBaseNetActivity {
    private ScrollNestedListView listView;
    private BalanceDetailAdapter adapter;
    private ImageView navIcon;
    /**
     * Shared with the adapter and only changed in place, so notifyDataSetChanged is enough to show
     * the changes.
     */
    private List<JMSDKBalanceDetailBean> details = new ArrayList<>();
    private JMSDKPullToRefreshScrollView refreshLayout;
    private RelativeLayout header;
    private RelativeLayout noDataLayout;

    /**
     * Shows the no-data layout exactly when details is empty. The adapter is created here only if
     * it is still null; onCreate normally builds it, so this usually just notifies.
     */
    private void refreshList() {
        if (details.size() >0){
            noDataLayout.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new BalanceDetailAdapter(JMSDK_BalanceDetailActivity.this, details, R.layout.balance_item);
            listView.setAdapter(adapter);
        }else{
            if (details != null && details.size() >= 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * chargeId is the paging cursor: "0" with rollFlag 1 for the first page, or the last record's
     * id with rollFlag 0 for the next one. No month is sent.
     */
    private void loadDetails(String chargeId, int pageSize, final int rollFlag) {
        // The dialog shown here is hidden on success, error or cancel.
        showProgressDialog();
        // Turns pull-up back on in case an earlier empty page restricted the view to pull-down.
        refreshLayout.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        RequestParams params = new RequestParams(API.GET_BALANCE);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceDetailActivity.this).getAppMemberId());
        params.addParameter("chargeId", chargeId);
        params.addParameter("mo", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceDetailActivity.this).getMo());
        params.addParameter("pageSize", pageSize);
        params.addParameter("rollFlag", rollFlag);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Skips all UI work when the response arrives after the activity has begun
                // finishing.
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                refreshLayout.onRefreshComplete();
                LogUtil.e("zsw", "initData onSuccess-------->" + result);
                //获取最新的
                //解析数据；
                parseDetails(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isFinishing()) {
                    return;
                }
                // On error details is left as it was, and the base class's no-network view is
                // shown.
                setErrorNoNetWorkVisiable();
                hideProgressDialog();
                refreshLayout.onRefreshComplete();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                hideProgressDialog();
            }

            @Override
            public void onFinished() {
                if (isFinishing()) {
                    return;
                }
                refreshLayout.onRefreshComplete();
            }

            private void parseDetails(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String retCode = json.getString("retCode");
                    // Only retCode "0000" is treated as success.
                    if (retCode.equals("0000")) {
                        JSONArray api = json.getJSONArray("apiResult");
                        List<JMSDKBalanceDetailBean> lists= new Gson().fromJson(api.toString(), new TypeToken<List<JMSDKBalanceDetailBean>>() {
                        }.getType());
                        // Always appends; the first-page paths clear details beforehand, so a
                        // fresh load does not duplicate rows.
                        details.addAll(lists);
                        // An empty page ends paging by disabling pull-up. The toast appears only
                        // if earlier records exist, so an empty first load shows the no-data
                        // layout instead.
                        if (lists.size() == 0){
                            refreshLayout.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                            //toast
                            if (details.size()>0) {
                                JMToastUtils.showToast(JMSDK_BalanceDetailActivity.this, "暂无更多数据");
                            }
                        }
                        refreshList();//刷新item(刷新加载更多后)
                    }else{
                        // Still refreshed on a non-success code, so the no-data layout matches
                        // whatever details holds.
                        refreshList();
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed. refreshList is not run, so the no-data
                    // layout keeps its previous state.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk_balance_detail);
        // Passes 48dp converted to pixels as the no-network view's top margin.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48));
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);//修改状态栏颜色
        header = (RelativeLayout) this.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        refreshLayout = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        refreshLayout.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                //加载刷新交易记录
                details.clear();//要刷新需清除原有数据~
                // Notified right after clearing, so the emptied list shows while the first page
                // loads.
                adapter.notifyDataSetChanged();
                loadDetails("0", 10, 1);
            }

            @Override
            public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                //加载更多交易记录
                if (details != null && details.size() > 0) {
                    // Uses the last record's chargeId as the cursor; when details is empty no
                    // request is made.
                    loadDetails(details.get(details.size() - 1).getChargeId(), 10, 0);
                }
            }
        });
        listView = (ScrollNestedListView) findViewById(R.id.balancelist);
        adapter = new BalanceDetailAdapter(JMSDK_BalanceDetailActivity.this, details, R.layout.balance_item);
        listView.setAdapter(adapter);
        navIcon = (ImageView) findViewById(R.id.nav_icon);
        /*左侧返回按钮点击事件*/
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载初始交易记录
        loadDetails("0", 10, 1);
    }


    @Override
    public void reHttp() {
        details.clear();//要刷新需清除原有数据~
        adapter.notifyDataSetChanged();
        loadDetails("0", 10, 1);
    }
}
