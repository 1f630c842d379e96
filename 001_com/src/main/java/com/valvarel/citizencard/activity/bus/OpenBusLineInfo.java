/*
 * Shows the ordered stations of one bus line in one direction, using the "lineId", "lineName" and
 * "upDown" intent extras. getBusLineInfoRequest posts the line code and direction to
 * "ecard/station". On success it builds a fresh adapter from "apiResult" and sets the first and
 * last station names as the route's two ends. upDownFlag holds the current direction, and
 * pull-to-refresh, the refresh label, reHttp and the header tap all reload with it. The header tap
 * first flips it between 0 and 1, but only after a non-empty load has set startStation and
 * endStation.
 */
package com.valvarel.citizencard.activity.bus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.adapter.bus.OpenBusLineInfoAdapter;
import com.valvarel.citizencard.bean.bus.OpenBusLineBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

/**
 * 开放平台 公交信息
 */

public class OpenBusLineInfo extends BaseNetActivity implements View.OnClickListener {

    PullToRefreshListView listViewLineInfo;
    Context mContext;
    int pos;
    ImageView busSaveBack;
    TextView busLineStartStation,busLineEndStation, title;

    LinearLayout busLineTopImage;
    OpenBusLineInfoAdapter busLineInfoAdapter;
    String startStation,endStation;
    TextView refresh;
    List<OpenBusLineBean.ApiResultBean> listItem;

    // 上下行
    int upDownFlag = 0;
    /**
     * Holds the last parsed response. onClick checks that it is non-null with a non-empty
     * apiResult before comparing startStation and endStation, which are only assigned in that
     * case.
     */
    private OpenBusLineBean mCollList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_line_info);
        mContext = this;
        // Moves the no-network error view 54dp down, converted to pixels for the screen density.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(54.0F));
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("lineName"));
        // A missing "upDown" extra defaults to direction 0.
        upDownFlag = getIntent().getIntExtra("upDown", 0);

        listViewLineInfo = (PullToRefreshListView) findViewById(R.id.busLineInfoList);
        // PULL_FROM_START allows only a pull down from the top, and each pull reloads the current
        // direction.
        listViewLineInfo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listViewLineInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getBusLineInfoRequest(upDownFlag);
            }
        });

        busSaveBack = (ImageView) findViewById(R.id.busSaveBack);
        refresh = (TextView) findViewById(R.id.tv_refresh);
        busLineTopImage = (LinearLayout) findViewById(R.id.busLineTopImage1);
        busLineStartStation = (TextView) findViewById(R.id.busLineStartStation);
        busLineEndStation = (TextView) findViewById(R.id.busLineEndStation);

        // All three views share this listener, and onClick tells them apart by these tags.
        busSaveBack.setTag("busSaveBack");
        refresh.setTag("refresh");
        busLineTopImage.setTag("busLineTopImage");
        busSaveBack.setOnClickListener(this);
        refresh.setOnClickListener(this);
        busLineTopImage.setOnClickListener(this);

        getBusLineInfoRequest(upDownFlag);


    }

    /**
     * Overrides reHttp from BaseNetActivity and reloads the stations for the current direction.
     */
    @Override
    public void reHttp() {
        getBusLineInfoRequest(upDownFlag);
    }

    /**
     * 获取路线
     *
     * @param upDownFlag 上下行
     */
    private void getBusLineInfoRequest(int upDownFlag) {
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<>();
        // The direction is sent as a string, so upDownFlag 1 becomes "1". The line code is read
        // again from the "lineId" extra on every call.
        requestPara.put("directionTypeEnum", "" + upDownFlag);
        requestPara.put("lineCode", getIntent().getStringExtra("lineId"));
        HttpRequest.getInstance().post("ecard/station", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                hideProgressDialog();
                if (!isFinishing()) {
                    listViewLineInfo.onRefreshComplete();
                    // Gson maps the whole reply into OpenBusLineBean. It counts as a success only
                    // when retState is "SUCCESS" and retCode is also "0000".
                    mCollList = new Gson().fromJson(object.toString(), OpenBusLineBean.class);

                    String retMsg = mCollList.getRetMsg();
                    if (mCollList.getRetState().equals("SUCCESS") && mCollList.getRetCode().equals("0000")) {
                        if (mCollList.getApiResult()!=null && mCollList.getApiResult().size() > 0) {
                            listItem = mCollList.getApiResult();
                            // Each successful load creates a new adapter, so switching direction
                            // replaces the whole list rather than updating rows.
                            busLineInfoAdapter = new OpenBusLineInfoAdapter(listItem, mContext);
                            listViewLineInfo.setAdapter(busLineInfoAdapter);

                            // The first and last entries are the two terminals. For stations A, B,
                            // C, start is A and end is C. If both names match, onClick treats the
                            // line as a loop.
                            startStation = listItem.get(0).getName();
                            endStation = listItem.get(listItem.size()-1).getName();
                            busLineStartStation.setText(startStation);
                            busLineEndStation.setText(endStation);
                        }else {
                            // An empty result keeps the previous adapter and end names on screen
                            // and only shows a toast.
                            ToastUtils.showCToast(mContext, "暂无数据");
                        }
                    } else {
                        ToastUtils.showCToast(mContext, retMsg);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String msg) {

                // Error code 1003 switches to the no-network view. Other errors show a toast only
                // while the screen is neither finishing nor paused.
                if (!isFinishing() && errorCode==1003) {
                    setErrorNoNetWorkVisiable();
                    hideProgressDialog();
                } else {
                    if (!isFinishing() && !isPause()) {
                        hideProgressDialog();
                        ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                    }
                    listViewLineInfo.onRefreshComplete();
                }
            }

            @Override
            public void onResponse(String url, String response, Headers headers) {
                hideProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getTag().equals("busSaveBack")) {
            finish();
        } else if (v.getTag().equals("busLineTopImage")) {
            if (mCollList != null && mCollList.getApiResult()!=null&& mCollList.getApiResult().size() > 0) {
                // Matching end names mean a loop line with only one direction, so the toggle shows
                // a message instead of reloading.
                if (startStation.equals(endStation)) {
                    CtToastUtils.showToast(this,"环路不可切换方向");
                }else {
                    // 0 becomes 1 and 1 becomes 0. Any other value taken from the extra becomes 0.
                    if (upDownFlag == 0) {
                        upDownFlag = 1;
                        getBusLineInfoRequest(upDownFlag);
                    } else {
                        upDownFlag = 0;
                        getBusLineInfoRequest(upDownFlag);
                    }
                }
            }
        } else if (v.getTag().equals("refresh")) {
            // The request only starts here, so the notify below redraws the current rows before
            // the new reply arrives.
            getBusLineInfoRequest(upDownFlag);
            if (busLineInfoAdapter != null) {
                busLineInfoAdapter.notifyDataSetChanged();
            }

        }
    }

}
