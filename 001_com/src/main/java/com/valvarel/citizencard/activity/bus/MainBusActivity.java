/*
 * Shows the list returned by bus/coll/list, five entries per page, and opens BusLineInfo for a
 * tapped entry. Each onResume clears the list and reloads the first page, so returning from the
 * search or add screens shows fresh data. Pulling up loads the next page, keyed by the last
 * entry's collId. Replies are appended to one list that the adapter shows, and refreshList keeps
 * the add-line button and the adapter in step with it.
 */
package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.R;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class 说明：公交路线主页面
 */
public class MainBusActivity extends Activity implements View.OnClickListener {
    ImageView busSaveBack, locationImage;
    Button searchButton, addLine;
    TextView locationText;
    MainBusAdapter adapter;
    ScrollNestedListView mainBusList;
    Context mContext;
    PullToRefreshScrollView svRefresh;
    /**
     * Every loaded entry in page order. The adapter is built over this list, and tapped positions
     * index straight into it.
     */
    ArrayList<MyCollBusStationDetail> beanAllList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_main);
        mContext = this;
        mainBusList = (ScrollNestedListView) findViewById(R.id.mainSearchList);
        svRefresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
        // Pull-up only. The pull-down handler is empty, so pull-down is not enabled.
        svRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        searchButton = (Button) findViewById(R.id.searchBus);
        addLine = (Button) findViewById(R.id.busMainAddLine);
        busSaveBack = (ImageView) findViewById(R.id.busSaveBack);
        // onClick tells views apart by these tag strings, so they must match the strings checked
        // there.
        busSaveBack.setTag("busSaveBack");
        searchButton.setTag("searchButton");
        addLine.setTag("addLine");
        searchButton.setOnClickListener(this);
        addLine.setOnClickListener(this);
        busSaveBack.setOnClickListener(this);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps each return to this screen from appending a second copy of the
        // first page. Notifying the adapter drops the old rows while the reload is out.
        beanAllList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // First page: currentId 0, page size 5, rollFlag 1.
        getBusMainListRequest(0, 5, 1);
    }

    private void initListener() {

        mainBusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes beanAllList directly, because the adapter shows that list
                // in the same order.
                intent.putExtra("lineId", beanAllList.get(position).getLineId());
                intent.setClass(mContext, BusLineInfo.class);
                startActivity(intent);
            }
        });
        svRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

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
        // Each view wired to this listener carries a tag from onCreate, and its string picks the
        // branch.
        if (v.getTag().toString().equals("searchButton")) {   //搜索
            Intent intent = new Intent();
            intent.setClass(this, BusSearchActivity.class);
            startActivity(intent);
        } else if (v.getTag().toString().equals("addLine")) {   //添加
            Intent intent = new Intent();
            intent.putExtra("searchType", 1);
            intent.putExtra("key", "");
            intent.setClass(MainBusActivity.this, BusOneSearchListActivity.class);
            startActivity(intent);
        } else if (v.getTag().equals("busSaveBack")) {    // 返回
            finish();
        }
    }

    //到主页列表
    private void getBusMainListRequest(int currentId, int pageSize, int rollFlag) {
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("currentId", currentId);
        requestPara.put("pageSize", pageSize);
        requestPara.put("rollFlag", rollFlag);
        HttpRequest.getInstance().post("bus/coll/list",
                requestPara, new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Replies that arrive while the activity is finishing are ignored.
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
                                    // Pages are appended. An empty page leaves pull-up enabled
                                    // here, so the user can keep pulling and each pull re-sends
                                    // the same next-page request.
                                    beanAllList.addAll(beanList);
                                    refreshList();
                                } else {
                                    // On any other retCode, the list is redrawn first, so the
                                    // add-line button reflects the current list, and then retMsg
                                    // is shown.
                                    refreshList();
                                    CtToastUtils.showToast(MainBusActivity.this, jsonObject.getString("retMsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        msg.toString();
                        // Stops the pull-up indicator, so a failed page does not leave it
                        // spinning.
                        svRefresh.onRefreshComplete();
                        CtToastUtils.showToast(MainBusActivity.this, getString(R.string.error_tips));
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        svRefresh.onRefreshComplete();
                    }
                });
    }

    /**
     * The add-line button appears only while nothing is loaded. The adapter is created once over
     * beanAllList and only notified after that.
     */
    private void refreshList() {
        if (beanAllList.size() > 0) {
            addLine.setVisibility(View.GONE);
        } else {
            addLine.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new MainBusAdapter(mContext, beanAllList, R.layout.bus_main_item);
            mainBusList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
