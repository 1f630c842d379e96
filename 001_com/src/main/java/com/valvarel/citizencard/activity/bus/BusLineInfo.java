/*
 * Shows the stations of one bus line in one direction and lets the user mark single stations as
 * saved. The line id, name and starting direction come from the launching Intent.
 * getBusLineInfoRequest posts the line id and direction to the station endpoint. On a reply with
 * stations it rebuilds the adapter, fills the start and end labels and enables station taps. A tap
 * sends a save or a cancel request, chosen by the station's current flag, and those callbacks
 * update the entry at pos in place. Tapping the header image flips upDownFlag and reloads;
 * pull-down, the refresh label and reHttp reload the same direction.
 */
package com.valvarel.citizencard.activity.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.adapter.bus.BusLineInfoAdapterNew;
import com.valvarel.citizencard.bean.bus.BusLineInfoBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class BusLineInfo extends BaseNetActivity implements View.OnClickListener {
    TextView title;
    /**
     * 线路方向
     */
    int upDownFlag = 0;
    ImageView busSaveBack;
    TextView refresh;
    LinearLayout busLineTopImage;
    TextView busLineStartStation, busLineEndStation;
    /**
     * Names of the first and last loaded stations; onClick compares them to detect a loop line,
     * where both ends carry the same name.
     */
    String startStation, endStation;
    /**
     * Rebuilt on each successful load, so it stays null until the first reply with stations
     * arrives.
     */
    BusLineInfoAdapterNew busLineInfoAdapter;
    /**
     * Index into listItem of the last tapped station, read by the save and cancel callbacks; taps
     * are switched off while either request is pending.
     */
    int pos;//位置


    Context mContext;
    /**
     * Last parsed station response; onClick requires it to hold stations before it allows a
     * direction switch.
     */
    private BusLineInfoBean mCollList;
    /**
     * Stations on screen; the save and cancel callbacks change the flags of its entries in place
     * and then notify the adapter.
     */
    List<BusLineInfoBean.BusLineInfoItem> listItem;
    PullToRefreshListView listViewLineInfo;
    /**
     * Created once here but attached to the list only after stations load, detached while a save
     * or cancel request is pending and reattached when that request replies.
     */
    private AdapterView.OnItemClickListener mListItemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_line_info);
        mContext = this;
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(54));
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("lineName"));
        // Direction defaults to 0 when the Intent has no "upDown" extra.
        upDownFlag = getIntent().getIntExtra("upDown", 0);
        listViewLineInfo = (PullToRefreshListView) findViewById(R.id.busLineInfoList);
        // Only a pull down from the top triggers a refresh, and it re-requests the current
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

        // These tags are the keys onClick dispatches on, so each one must match its string there.
        busSaveBack.setTag("busSaveBack");
        refresh.setTag("refresh");
        busLineTopImage.setTag("busLineTopImage");

        busSaveBack.setOnClickListener(this);
        refresh.setOnClickListener(this);
        busLineTopImage.setOnClickListener(this);

        mListItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a row before the first station, so subtracting one
                // gives the listItem index; a tap on that row becomes -1 and is ignored.
                position = position - 1;
                if (position >= 0) {
                    if (listItem != null && listItem.size() > 0) {
                        if (listViewLineInfo != null) {
                            if (busLineInfoAdapter != null) {
                                // Saved stations are cancelled by their collId, others are saved
                                // with station id, line id and current direction; for example, an
                                // entry with collFlag true and collId 12 posts id "12" to the
                                // cancel endpoint.
                                if (listItem.get(position).isCollFlag()) {
                                    getBusLineStationUnSaveRequest(listItem.get(position).getCollId() + "");
                                } else {
                                    getBusLineStationSaveRequest(listItem.get(position).getStationId() + "", getIntent().getStringExtra("lineId"), upDownFlag + "");
                                }
                            }

                        }
                    }
                    busLineInfoAdapter.notifyDataSetChanged();

                    // Remembered for the save or cancel callback, which updates listItem.get(pos)
                    // once its reply is handled.
                    pos = position;
                }
            }
        };
        // First load uses the direction taken from the Intent.
        getBusLineInfoRequest(upDownFlag);

    }

    @Override
    public void reHttp() {
        getBusLineInfoRequest(upDownFlag);
    }

    /**
     * The parameter shadows the field, and every caller passes the field; the direction is sent as
     * a string such as "0" or "1".
     */
    private void getBusLineInfoRequest(int upDownFlag) {
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("upDown", upDownFlag + "");
        requestPara.put("lineId", getIntent().getStringExtra("lineId"));
        HttpRequest.getInstance().post("bus/station/info", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                hideProgressDialog();
                if (!isFinishing()) {
                    mCollList = new Gson().fromJson(object.toString(), BusLineInfoBean.class);
                    // A missing or empty apiResult is treated as a refusal and its retMsg is
                    // shown; the previous list, adapter and labels stay unchanged.
                    if (mCollList.getApiResult() != null && mCollList.getApiResult().size() > 0) {
                        listItem = mCollList.getApiResult();
                        busLineInfoAdapter = new BusLineInfoAdapterNew(listItem, mContext);
                        listViewLineInfo.setAdapter(busLineInfoAdapter);
                        // Appending "" turns a null station name into the text "null", so the
                        // equals check in onClick never receives null.
                        startStation = listItem.get(0).getStationName() + "";
                        endStation = listItem.get(listItem.size() - 1).getStationName() + "";
                        busLineStartStation.setText(startStation);
                        busLineEndStation.setText(endStation);
                        // Station taps are enabled only from this point on, once listItem and the
                        // adapter exist.
                        listViewLineInfo.setOnItemClickListener(mListItemClickListener);
                        listViewLineInfo.onRefreshComplete();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            ToastUtils.showCToast(mContext, jsonObject.getString("retMsg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                // Error code 1003 switches to the no-network layout. Any other error shows a
                // generic toast only while the activity is neither finishing nor paused, and
                // always ends the pull-to-refresh animation.
                if (!isFinishing() && errorCode == 1003) {
                    //显示无网络状态布局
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
            public void onResponse(String requestUrl, String response, Headers headers) {
                hideProgressDialog();

            }
        });
    }

    /**
     * Taps are turned off until this request replies, so a second tap can neither start an
     * overlapping request nor move pos.
     */
    private void getBusLineStationSaveRequest(String stationId, String lineId, String upDown) {
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("stationId", stationId);
        requestPara.put("lineId", lineId);
        requestPara.put("upDown", upDown);
        listViewLineInfo.setOnItemClickListener(null);
        HttpRequest.getInstance().post("bus/coll", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // On the success code "0000" the entry is flagged as saved, and the collId
                    // string from apiResult is stored as an int so a later tap can cancel this
                    // save.
                    if (jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(BusLineInfo.this, jsonObject.getString("retMsg"));
                        listItem.get(pos).setCollFlag(true);
                        String collId = jsonObject.getJSONObject("apiResult").getString("collId");
                        listItem.get(pos).setCollId(Integer.parseInt(collId));
                        busLineInfoAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        // After a change, the action com.citizen.coll is broadcast so any receiver
                        // registered for it learns that the saved stations changed.
                        intent.setAction("com.citizen.coll");
                        sendBroadcast(intent);
                    } else if ("未登录".equals(jsonObject.getString("retMsg"))) {
                        startActivity(new Intent(mContext, CitizenLoginActivity.class));
                    } else {
                        CtToastUtils.showToast(BusLineInfo.this, jsonObject.getString("retMsg"));
                    }
                    // Taps come back after every reply that parses as JSON, whatever its code.
                    listViewLineInfo.setOnItemClickListener(mListItemClickListener);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                // On a transport error, taps are reattached and a generic error toast is shown.
                listViewLineInfo.setOnItemClickListener(mListItemClickListener);
                msg.toString();
                hideProgressDialog();
                ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    /**
     * Cancels a save by sending its collId as "id". On success the entry at pos gets collFlag
     * false and collId 0, so the next tap on it saves it again.
     */
    private void getBusLineStationUnSaveRequest(String collId) {
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("id", collId);
        listViewLineInfo.setOnItemClickListener(null);
        HttpRequest.getInstance().post("bus/coll/cancel", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        CtToastUtils.showToast(BusLineInfo.this, jsonObject.getString("retMsg"));
                        listItem.get(pos).setCollFlag(false);
                        listItem.get(pos).setCollId(0);
                        busLineInfoAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.setAction("com.citizen.coll");
                        sendBroadcast(intent);
                    } else if ("未登录".equals(jsonObject.getString("retMsg"))) {
                        startActivity(new Intent(mContext, CitizenLoginActivity.class));
                    } else {
                        CtToastUtils.showToast(BusLineInfo.this, jsonObject.getString("retMsg"));
                    }
                    listViewLineInfo.setOnItemClickListener(mListItemClickListener);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                listViewLineInfo.setOnItemClickListener(mListItemClickListener);
                hideProgressDialog();
                ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by the tag strings set in onCreate.
        if (v.getTag().equals("busSaveBack")) {
            finish();
        } else if (v.getTag().equals("busLineTopImage")) {
            // Switching direction needs a loaded list. When the first and last names match, the
            // line is a loop and only a toast appears.
            if (mCollList != null && mCollList.getApiResult() != null && mCollList.getApiResult().size() > 0) {
                if (startStation.equals(endStation)) {
                    CtToastUtils.showToast(BusLineInfo.this, "环路不可切换方向");
                } else {
                    // Flips 0 to 1 and any other value to 0; for example, an Intent direction of 1
                    // reloads direction 0.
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
            getBusLineInfoRequest(upDownFlag);
            // Redraws the current data at once; the reply later replaces the adapter with the new
            // list.
            if (busLineInfoAdapter != null) {
                busLineInfoAdapter.notifyDataSetChanged();
            }
        }
    }


}
