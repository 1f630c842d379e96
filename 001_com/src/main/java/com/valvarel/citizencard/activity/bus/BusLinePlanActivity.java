/*
 * Looks up bus transfer plans between the start and end places held in Whole and lists them.
 * getTransferPlans posts both places with a plan type. On success it keeps the raw JSON in
 * objResults, parses apiResult into transferResults, and refreshList rebuilds the list and the
 * empty view. A drop-down popup under the chooser offers three options that set lineType and rerun
 * the query; a shadow view shown with the popup closes it when tapped. Tapping a plan opens
 * BusLinePlanDetailsActivity with the raw JSON and the tapped position.
 */
package com.valvarel.citizencard.activity.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.adapter.bus.BusTransferPlansAdapter;
import com.valvarel.citizencard.bean.bus.TransferPlanResults;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.Whole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交方案查询
 */
public class BusLinePlanActivity extends BaseActivity implements View.OnClickListener {
    Context mContext;
    ListView busLinePlanList;
    ImageView busSaveBack;
    /**
     * Starts as an empty list, so a first query that fails or returns nothing shows the no-data
     * view.
     */
    List<TransferPlanResults.TransferInfo> transferResults = new ArrayList<>();
    TextView endStation;
    BusTransferPlansAdapter adapter;
    TextView busLinePlanChoice;
    RelativeLayout busLinePlanShadow, relativeLayout;
    ImageView busLinePlanPopImage1, busLinePlanPopImage2, busLinePlanPopImage3;
    TextView tv1, tv2, tv3;
    //公交查询方式
    int lineType = 2;
    PopupWindow busLinePlanChoicePop;
    View contentView;
    /**
     * Raw JSON of the last successful reply; it is handed to each new adapter and to the detail
     * screen.
     */
    String objResults;

    RelativeLayout noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_line_plan);
        mContext = this;
        noDataView = findViewById(R.id.view_no_data);
        busLinePlanList = (ListView) findViewById(R.id.busLinePlanList);
        busLinePlanChoice = (TextView) findViewById(R.id.busLineChoice);
        relativeLayout = (RelativeLayout) findViewById(R.id.busLineChoiceFlag);
        busLinePlanShadow = (RelativeLayout) findViewById(R.id.busLinePlanShadow);
        busSaveBack = (ImageView) findViewById(R.id.busSaveBack);
        busSaveBack.setTag("busSaveBack");
        busLinePlanShadow.setTag("busLinePlanShadow");
        endStation = (TextView) findViewById(R.id.tv_end_station);
        endStation.setText("公交查询");

        busSaveBack.setOnClickListener(this);
        busLinePlanShadow.setOnClickListener(this);


        try {
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.bus_line_plan_pop, null);
        } catch (Exception e) {
            Log.e("WWWWWWWW", "" + e.getMessage());
        }
        // Sized to the full width and to the height of its content; the focus flag given here is
        // overridden below.
        busLinePlanChoicePop = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        busLinePlanChoicePop.setBackgroundDrawable(getResources()
                .getDrawable(android.R.color.transparent));
        RelativeLayout busLinePlanPop1 = (RelativeLayout) contentView
                .findViewById(R.id.busLinePlanPop1);
        RelativeLayout busLinePlanPop2 = (RelativeLayout) contentView
                .findViewById(R.id.busLinePlanPop2);
        RelativeLayout busLinePlanPop3 = (RelativeLayout) contentView
                .findViewById(R.id.busLinePlanPop3);
        busLinePlanPopImage1 = (ImageView) contentView
                .findViewById(R.id.busLinePlanPopImage1);
        busLinePlanPopImage2 = (ImageView) contentView
                .findViewById(R.id.busLinePlanPopImage2);
        busLinePlanPopImage3 = (ImageView) contentView
                .findViewById(R.id.busLinePlanPopImage3);
        tv1 = (TextView) contentView.findViewById(R.id.tv_1);
        tv2 = (TextView) contentView.findViewById(R.id.tv_2);
        tv3 = (TextView) contentView.findViewById(R.id.tv_3);
        // The first option starts highlighted because lineType starts at 2.
        busLinePlanPopImage1.setVisibility(View.VISIBLE);
        tv1.setTextColor(getResources().getColor(R.color.myRed));
        busLinePlanPop1.setTag("busLinePlanPop1");
        busLinePlanPop2.setTag("busLinePlanPop2");
        busLinePlanPop3.setTag("busLinePlanPop3");
        busLinePlanPop1.setOnClickListener(this);
        busLinePlanPop2.setOnClickListener(this);
        busLinePlanPop3.setOnClickListener(this);

        // With outside touches and focus off, a tap outside the popup does not close it; the
        // shadow view and the chooser close it instead.
        busLinePlanChoicePop.setOutsideTouchable(false);
        busLinePlanChoicePop.setFocusable(false);


        busLinePlanChoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chooser toggles the popup and the shadow together, so their visibility stays
                // paired.
                if (busLinePlanChoicePop.isShowing()) {
                    busLinePlanShadow.setVisibility(View.GONE);
                    busLinePlanChoicePop.dismiss();
                } else {
                    busLinePlanShadow.setVisibility(View.VISIBLE);
                    busLinePlanChoicePop.showAsDropDown(relativeLayout);
                }
            }
        });

        busLinePlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("zsw", "click");
                Intent intent = new Intent();
                // The detail screen gets the whole reply and the row index. This plain list has no
                // header row, so the position matches the order of the apiResult entries that
                // transferResults was parsed from.
                intent.putExtra("results", objResults);
                intent.putExtra("position", position);
                intent.setClass(mContext, BusLinePlanDetailsActivity.class);
                startActivity(intent);
            }
        });


        getTransferPlans(lineType);

    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("busSaveBack")) {
            finish();
        } else if (v.getTag().equals("busLinePlanShadow")) {
            if (busLinePlanChoicePop.isShowing()) {
                busLinePlanChoicePop.dismiss();
            }
            busLinePlanShadow.setVisibility(View.GONE);
        } else if (v.getTag().equals("busLinePlanPop1")) {
            lineType = 2;
            tv1.setTextColor(getResources().getColor(R.color.myRed));
            tv2.setTextColor(Color.parseColor("#666666"));
            tv3.setTextColor(Color.parseColor("#666666"));
            busLinePlanPopImage1.setVisibility(View.VISIBLE);
            busLinePlanPopImage2.setVisibility(View.INVISIBLE);
            busLinePlanPopImage3.setVisibility(View.INVISIBLE);

            busLinePlanShadow.setVisibility(View.GONE);
            busLinePlanChoicePop.dismiss();
            getTransferPlans(lineType);
        } else if (v.getTag().equals("busLinePlanPop2")) {
            lineType = 3;
            tv1.setTextColor(Color.parseColor("#666666"));
            tv2.setTextColor(getResources().getColor(R.color.myRed));
            tv3.setTextColor(Color.parseColor("#666666"));
            busLinePlanPopImage1.setVisibility(View.INVISIBLE);
            busLinePlanPopImage2.setVisibility(View.VISIBLE);
            busLinePlanPopImage3.setVisibility(View.INVISIBLE);

            busLinePlanShadow.setVisibility(View.GONE);
            busLinePlanChoicePop.dismiss();
            getTransferPlans(lineType);
        } else if (v.getTag().equals("busLinePlanPop3")) {
            lineType = 1;
            tv1.setTextColor(Color.parseColor("#666666"));
            tv2.setTextColor(Color.parseColor("#666666"));
            tv3.setTextColor(getResources().getColor(R.color.myRed));

            busLinePlanPopImage1.setVisibility(View.INVISIBLE);
            busLinePlanPopImage2.setVisibility(View.INVISIBLE);
            busLinePlanPopImage3.setVisibility(View.VISIBLE);

            busLinePlanShadow.setVisibility(View.GONE);
            busLinePlanChoicePop.dismiss();
            getTransferPlans(lineType);
        }
    }


    /**
     * 公交路线换乘方案
     */
    private void getTransferPlans(int lineType) {
        // The dialog is hidden in onSuccess only while the activity is not finishing, and also in
        // onError and onResponse.
        showProgressDialog();
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("endStr", Whole.endStation);
        requestPara.put("startStr", Whole.startStation);
        // Unlike the place strings, the type is sent as a number.
        requestPara.put("type", lineType);
        HttpRequest.getInstance().post("bus/transfer/info", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (!BusLinePlanActivity.this.isFinishing()) {
                    hideProgressDialog();
                    LogUtil.e("zsw", "站点获取线路信息：" + object.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String retCode = jsonObject.getString("retCode");
                        if (retCode.equals("0000")) {

                            // objResults and transferResults are replaced together, so the list
                            // and the detail screen read the same reply.
                            objResults = object.toString();
                            JSONArray resultArray = jsonObject.getJSONArray("apiResult");
                            transferResults = new Gson().fromJson(resultArray.toString(), new TypeToken<List<TransferPlanResults.TransferInfo>>() {
                            }.getType());

                            for (int i = 0; i < transferResults.size(); i++) {
                                LogUtil.e("zsw", "具体方案：" + transferResults.get(i).getProgName());
                            }
                            refreshList();
                        } else {
                            // On any other code, transferResults and objResults keep the previous
                            // reply. The list redraws that reply, or shows the no-data view on a
                            // first load, and retMsg is shown as a toast.
                            refreshList();
                            CtToastUtils.showToast(BusLinePlanActivity.this, jsonObject.getString("retMsg"));
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks retCode or apiResult, is only
                        // logged, and the list stays as it was.
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                msg.toString();
                hideProgressDialog();
                CtToastUtils.showToast(BusLinePlanActivity.this, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                hideProgressDialog();

            }
        });
    }


    /**
     * With no plans, the no-data view shows and the chooser is disabled and dimmed to alpha 0.3.
     * With one or more plans, both go back to normal.
     */
    private void refreshList() {
        //判断列表是否有数据
        if (transferResults.size() > 0) {
            noDataView.setVisibility(View.GONE);
            busLinePlanChoice.setClickable(true);
            busLinePlanChoice.setAlpha(1f);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            busLinePlanChoice.setClickable(false);
            busLinePlanChoice.setAlpha(0.3f);
        }
        // Both branches build a fresh adapter from the current transferResults and objResults, so
        // each call replaces the whole list.
        if (adapter == null) {
            adapter = new BusTransferPlansAdapter(this, transferResults, R.layout.item_bus_transfer_plan, objResults);
            busLinePlanList.setAdapter(adapter);
        } else {
            adapter = new BusTransferPlansAdapter(this, transferResults, R.layout.item_bus_transfer_plan, objResults);
            busLinePlanList.setAdapter(adapter);
        }
    }

}
