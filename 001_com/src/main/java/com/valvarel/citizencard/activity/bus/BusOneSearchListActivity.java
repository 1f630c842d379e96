package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.bus.BusLineResultsAdapter;
import com.valvarel.citizencard.adapter.bus.BusStationResultsAdapter;
import com.valvarel.citizencard.adapter.bus.BusTransferResultsAdapter;
import com.valvarel.citizencard.bean.bus.MyBusSearchResults;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LimitEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * All the results of one kind for a bus search key (the search screen's "more" rows, and adding
 * a line): searchType 1 lines, 2 stations, 3 transfer places; a tap opens the line, the station,
 * or the transfer plan to that place, as on the search screen.
 */
public class BusOneSearchListActivity extends Activity implements View.OnClickListener {

    Context mContext;
    int searchType;
    LimitEditText searchInput;
    TextView cancel;
    RelativeLayout noDataView;
    ListView listView;
    List<MyBusSearchResults.LineInfo> lineList = new ArrayList<>();
    List<MyBusSearchResults.StationInfo> stationList = new ArrayList<>();
    List<MyBusSearchResults.transferInfo> transferList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_one_search_list);
        mContext = this;
        searchType = getIntent().getIntExtra("searchType", 1);
        searchInput = (LimitEditText) findViewById(R.id.oneSearchInput);
        cancel = (TextView) findViewById(R.id.oneSearchCancel);
        noDataView = (RelativeLayout) findViewById(R.id.view_no_data);
        listView = (ListView) findViewById(R.id.lv_search_results);
        cancel.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (searchType == 1) {
                    intent.putExtra("lineId", lineList.get(position).getLineId());
                    intent.putExtra("lineName", lineList.get(position).getLineName());
                    intent.putExtra("upDown", 0);
                    intent.setClass(mContext, BusLineInfo.class);
                } else if (searchType == 2) {
                    intent.putExtra("stationName", stationList.get(position).getStationName());
                    intent.setClass(mContext, BusStationInfo.class);
                } else {
                    intent.putExtra("endAddress", transferList.get(position).getStationName());
                    intent.setClass(mContext, BusAddressChangeActivity.class);
                }
                startActivity(intent);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        String key = getIntent().getStringExtra("key");
        searchInput.setText(key == null ? "" : key);
        search(searchInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void search(final String key) {
        HashMap<String, Object> requestPara = new HashMap<String, Object>();
        requestPara.put("key", key);
        HttpRequest.getInstance().post("bus/search", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing() || !key.equals(searchInput.getText().toString())) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getString("retCode").equals("0000")) {
                        MyBusSearchResults results = new Gson().fromJson(jsonObject.getJSONObject("apiResult").toString(),
                                MyBusSearchResults.class);
                        lineList = results.getLine() == null ? new ArrayList<MyBusSearchResults.LineInfo>() : results.getLine();
                        stationList = results.getStation() == null ? new ArrayList<MyBusSearchResults.StationInfo>() : results.getStation();
                        transferList = results.getTransfer() == null ? new ArrayList<MyBusSearchResults.transferInfo>() : results.getTransfer();
                    } else {
                        lineList.clear();
                        stationList.clear();
                        transferList.clear();
                        CtToastUtils.showToast(mContext, jsonObject.getString("retMsg"));
                    }
                    refreshList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                CtToastUtils.showToast(mContext, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }

    private void refreshList() {
        int count;
        if (searchType == 1) {
            count = lineList.size();
            listView.setAdapter(new BusLineResultsAdapter(this, lineList, R.layout.bus_search_item));
        } else if (searchType == 2) {
            count = stationList.size();
            listView.setAdapter(new BusStationResultsAdapter(this, stationList, R.layout.bus_search_item));
        } else {
            count = transferList.size();
            listView.setAdapter(new BusTransferResultsAdapter(this, transferList, R.layout.bus_search_item));
        }
        noDataView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
