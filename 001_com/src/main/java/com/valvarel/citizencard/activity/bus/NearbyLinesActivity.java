/*
 * Shows the bus lines that pass the station named in the "stationName" intent extra. onCreate lets
 * initView read that name and bind the views, then calls getNearbyLines. getNearbyLines posts the
 * name to "bus/line/nearby", parses the "apiResult" array into beanList and calls refreshList to
 * attach or notify the list adapter. Tapping a row opens BusLineInfo with the line id, name and
 * direction of that row, read from beanList by position. Pull-to-refresh is turned off, so the
 * refresh-complete calls only reset the scroll view's state.
 */
package com.valvarel.citizencard.activity.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.adapter.bus.NearbyStationLinesAdapter;
import com.valvarel.citizencard.bean.bus.NearbyStationLineInfo;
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
 * Desc:  附近站点公交线路
 */
public class NearbyLinesActivity extends BaseActivity implements View.OnClickListener {

    /**
     *  控件
     */
    Context mContext;
    ImageView back;//返回键
    TextView tvStationName;
    ScrollNestedListView lvNearbyLines;
    PullToRefreshScrollView svRefresh;//滚动上拉刷新

    /**
     *  数据
     */
    String stationName;//站点名称
    /**
     * Starts empty rather than null, so refreshList and the row click handler can run before any
     * reply arrives.
     */
    ArrayList<NearbyStationLineInfo> beanList = new ArrayList<>();
    NearbyStationLinesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_lines);
        mContext = this;
        initView();
        initListener();

        // This runs after initView because stationName is only filled there; calling it earlier
        // would post a null station name.
        getNearbyLines(stationName);
    }

    //初始化视图控件
    private void initView(){
        // 获取站点名称
        stationName = getIntent().getStringExtra("stationName");
        // 获取控件
        tvStationName = (TextView) findViewById(R.id.tv_header_title);
        tvStationName.setText(stationName);
        back = (ImageView) findViewById(R.id.iv_header_back);
        lvNearbyLines = (ScrollNestedListView) findViewById(R.id.lv_nearby_lines);
        svRefresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
        // 是否支持下拉刷新
        svRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // 设置控件可点击的内容
        back.setTag("back");
        // 设置监听事件
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener(){
        lvNearbyLines.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 线路列表点击进入线路详情界面
                Intent intent = new Intent();
                // The tapped position is used directly as an index into beanList, so all three
                // extras come from the same entry.
                intent.putExtra("lineId",beanList.get(position).getLineId());
                intent.putExtra("lineName",beanList.get(position).getLineName());
                intent.putExtra("upDown",beanList.get(position).getUpDown());
                intent.setClass(mContext,BusLineInfo.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only the back arrow registers this listener, and its "back" tag, set in initView, selects
     * finish().
     */
    @Override
    public void onClick(View v) {
        // 发生点击事件后获取点击事件的tag，判断当前操作
        if (v.getTag().equals("back")){
            // 关闭当前界面
            finish();
        }
    }

    // 公交站点附近线路
    private void getNearbyLines(String stationName){
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("stationName", stationName);
        // The body holds a single "stationName" key, and the reply comes back through the listener
        // callbacks below.
        HttpRequest.getInstance().post("bus/line/nearby", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The reply can arrive after the screen has started closing, so this check skips
                // all view updates in that case.
                if(!isFinishing()){
                    hideProgressDialog();
                    svRefresh.onRefreshComplete(); // 下拉后的刷新完成状态
                    LogUtil.e("zsw","附近公交线路：" + object.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // "0000" means success. Any other code still calls refreshList, so the
                        // adapter gets attached with whatever beanList already holds, and the
                        // server's retMsg is shown as a toast.
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JSONArray arrayList= jsonObject.getJSONArray("apiResult");
                            // The TypeToken keeps the element type, which erasure would otherwise
                            // lose, so Gson builds NearbyStationLineInfo objects instead of
                            // generic maps.
                            beanList = new Gson().fromJson(arrayList.toString(),new TypeToken<List<NearbyStationLineInfo>>() {
                            }.getType());
                            if (!beanList.isEmpty()) {
                                LogUtil.e("zsw",beanList.get(0).getNextStationName() + "下一站");
                            }
                            refreshList();
                        } else {
                            // 获取失败或无数据
                            refreshList();
                            CtToastUtils.showToast(NearbyLinesActivity.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        // A reply without "retCode" or "apiResult" ends here: the list keeps its
                        // old contents and no toast is shown, though the progress dialog was
                        // already hidden above.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                msg.toString();
                hideProgressDialog();
                svRefresh.onRefreshComplete();
                CtToastUtils.showToast(NearbyLinesActivity.this, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String url, String response, Headers headers) {
                // Completes the refresh state as soon as any response arrives, whether or not it
                // parses.
                svRefresh.onRefreshComplete(); // 下拉后的刷新完成状态
            }
        });
    }

    //获取数据后刷新列表
    private void refreshList(){
        // The first call creates the adapter over the current beanList and attaches it. Later
        // calls only notify that same adapter.
        if (adapter == null) {
            adapter = new NearbyStationLinesAdapter(mContext, beanList, R.layout.item_nearby_station_line);
            lvNearbyLines.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
