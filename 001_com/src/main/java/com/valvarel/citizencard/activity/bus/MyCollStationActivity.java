/*
 * Shows the list returned by bus/coll/list, five entries per page, with pull-down reload and
 * pull-up paging. It uses BaseNetActivity's progress dialog and no-network view. The first page
 * loads in onCreate, and again whenever a com.citizen.coll broadcast arrives or reHttp runs. Each
 * reload clears beanAllList before asking for the first page. Pages are appended to that one list,
 * which the adapter shows, and an empty page limits the view to pull-down. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.valvarel.citizencard.activity.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.adapter.bus.MainBusAdapter;
import com.valvarel.citizencard.bean.bus.MyCollBusStationDetail;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.ScrollNestedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollStationActivity extends BaseNetActivity implements View.OnClickListener {
    private ImageView back;
    private Button addLine;
    private LinearLayout llNoDataView;
    private ScrollNestedListView mainBusList;
    private Context mContext;
    private PullToRefreshScrollView svRefresh;

    /**
     * Every loaded entry in page order. The adapter is built over it, and tapped positions index
     * straight into it.
     */
    private ArrayList<MyCollBusStationDetail> beanAllList = new ArrayList<>();

    /**
     * A broadcast with action com.citizen.coll clears the list and reloads the first page. The
     * reply then redraws the list through refreshList.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.citizen.coll")) {
                beanAllList.clear();
                getBusMainListRequest(0, 5, 1);
            }
        }
    };
    private MainBusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_station_coll);
        mContext = this;
        back = (ImageView) findViewById(R.id.iv_header_back);
        llNoDataView = (LinearLayout) findViewById(R.id.ll_no_data_view);

        mainBusList = (ScrollNestedListView) findViewById(R.id.mainSearchList);
        svRefresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
        // Both directions start enabled. An empty page drops to pull-down only, and a pull-down
        // restores both.
        svRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        addLine = (Button) findViewById(R.id.busMainAddLine);
        addLine.setTag("addLine");
        back.setTag("back");
        addLine.setOnClickListener(this);
        back.setOnClickListener(this);
        initListener();
        // Passes 48dp, converted to pixels, as the top margin for BaseNetActivity's no-network
        // view.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(48.0F));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.citizen.coll");
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the activity.
        registerReceiver(broadcastReceiver, intentFilter);
        getBusMainListRequest(0, 5, 1);
    }

    @Override
    public void reHttp() {
        beanAllList.clear();
        getBusMainListRequest(0, 5, 1);
    }

    /**
     * No reload here. Fresh data comes only from onCreate, the broadcast, reHttp or a pull-down.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {

        mainBusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Sends the tapped entry's lineId, lineName and upDown. The position indexes
                // beanAllList directly.
                intent.putExtra("lineId", beanAllList.get(position).getLineId());
                intent.putExtra("lineName", beanAllList.get(position).getLineName());
                intent.putExtra("upDown", beanAllList.get(position).getUpDown());
                intent.setClass(mContext, BusLineInfo.class);
                startActivity(intent);
            }
        });
        svRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Restores pull-up in case an earlier empty page left the view on pull-down only.
                svRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                beanAllList.clear();
                // The adapter is told right after the clear, so it does not keep showing removed
                // rows while the reload is out.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getBusMainListRequest(0, 5, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                if (beanAllList.size() > 0) {
                    // The next page is keyed by the last entry's collId, which must parse as an
                    // int. For example, a last collId of "12" sends currentId 12 with rollFlag 0.
                    getBusMainListRequest(Integer.parseInt(beanAllList.get(beanAllList.size() - 1).getCollId()), 5, 0);
                } else {
                    getBusMainListRequest(0, 5, 1);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getTag().toString().equals("addLine")) {   //添加
            Intent intent = new Intent();
            intent.setClass(MyCollStationActivity.this, BusSearchActivity.class);
            startActivity(intent);
        } else if (v.getTag().equals("back")) {    // 返回
            finish();
        }
    }

    //到主页列表
    private void getBusMainListRequest(int currentId, int pageSize, int rollFlag) {
        // Every request shows the dialog, and each of the three callbacks below hides it again.
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("currentId", currentId);
        requestPara.put("pageSize", pageSize);
        requestPara.put("rollFlag", rollFlag);
        HttpRequest.getInstance().post("bus/coll/list",
                requestPara, new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The dialog is hidden before the isFinishing check, so a reply that
                        // arrives during finish still dismisses it.
                        hideProgressDialog();
                        if (!isFinishing()) {
                            svRefresh.onRefreshComplete();
                            LogUtil.e("zsw", "公交收藏信息：" + object.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                if (jsonObject.getString("retCode").equals("0000")) {
                                    JSONArray arrayList = jsonObject.getJSONArray("apiResult");
                                    List<MyCollBusStationDetail> beanList = new Gson().fromJson(
                                            arrayList.toString(), new TypeToken<List<MyCollBusStationDetail>>() {
                                            }.getType());
                                    beanAllList.addAll(beanList);
                                    // An empty page ends paging by switching to pull-down only.
                                    // The no-more toast shows only if earlier pages loaded
                                    // something, so an empty collection shows just the empty view.
                                    if (beanList.size() == 0) {
                                        svRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        if (beanAllList.size() > 0) {
                                            CtToastUtils.showToast(MyCollStationActivity.this, getString(R.string.citizen_no_more));
                                        }
                                    }
                                    refreshList();
                                } else {
                                    // On any other retCode, the list is redrawn first, so the
                                    // empty view matches the current list, and then retMsg is
                                    // shown.
                                    refreshList();
                                    CtToastUtils.showToast(MyCollStationActivity.this, jsonObject.getString("retMsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        hideProgressDialog();
                        // A failed request also brings up BaseNetActivity's no-network view.
                        setErrorNoNetWorkVisiable();
                        msg.toString();
                        svRefresh.onRefreshComplete();
                        CtToastUtils.showToast(MyCollStationActivity.this, getString(R.string.error_tips));
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        hideProgressDialog();
                        svRefresh.onRefreshComplete();
                    }
                });
    }

    /**
     * Shows the empty view while beanAllList is empty. It builds the adapter over that list on
     * first use and only notifies it after that.
     */
    private void refreshList() {
        if (beanAllList.size() > 0) {
            llNoDataView.setVisibility(View.GONE);
        } else {
            llNoDataView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new MainBusAdapter(mContext, beanAllList, R.layout.bus_main_item);
            mainBusList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            // Undoes the registration from onCreate, so broadcasts stop reaching this activity
            // once it is destroyed.
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();

    }
}
