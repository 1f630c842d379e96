/*
 * Lets the user look up a bus station by name and record it as the start or end station, as set by
 * the posType extra. Each edit of the search text clears the results and posts a first-page search
 * of 10. Pulling up past the end posts the next page, keyed by the last loaded station id. Success
 * replies are appended to one shared list that the adapter shows, and a sequence counter drops
 * replies to searches that a newer one has replaced. Tapping a result writes its name into Whole
 * and closes the screen.
 */
package com.valvarel.citizencard.activity.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.bus.SearchPositionResultsAdapter;
import com.valvarel.citizencard.bean.bus.MyBusSearchResults;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LimitEditText;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.util.Whole;
import com.valvarel.citizencard.view.ScrollNestedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStartEndStationActivity extends Activity implements View.OnClickListener {

    LimitEditText searchInput;
    TextView oneSearchCancel;
    ScrollNestedListView listViewOneSearch;
    Context mContext;
    SearchPositionResultsAdapter positionAdapter;
    /**
     * Holds every loaded result in page order. It is cleared and appended in place, never
     * replaced, and it is handed to the adapter when the adapter is first built, so list positions
     * index straight into it.
     */
    List<MyBusSearchResults.transferInfo> allTransfer = new ArrayList<>();
    /**
     * 0 picks the start station and 1 the end station. With any other value, tapping a result does
     * nothing and the screen stays open.
     */
    int posType;
    PullToRefreshScrollView svRefresh;
    RelativeLayout noDataView;
    /**
     * Counts searches and text clears. Each request keeps the value it raised the counter to, and
     * its success reply is used only if nothing has raised the counter since.
     */
    int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_go_to_search);
        mContext = this;
        Intent intent = getIntent();
        // Defaults to 0, so an intent without this extra picks the start station.
        posType = intent.getIntExtra("posType", 0);
        initView();
        initListener();
    }

    /**
     * 点击事件
     */
    private void initListener() {
        oneSearchCancel.setOnClickListener(this);
        listViewOneSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into allTransfer, because the adapter
                // shows that list in the same order.
                if (posType == 0) {      //起点
                    Whole.startStation = allTransfer.get(position).getStationName();
                    finish();
                } else if (posType == 1) {
                    Whole.endStation = allTransfer.get(position).getStationName(); //终点
                    finish();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old matches are removed and the view is notified before anything else, so
                // rows for the previous text never stay up while the new request is out.
                allTransfer.clear();
                if (positionAdapter != null) {
                    positionAdapter.notifyDataSetChanged();
                }
                if (s.toString().equals("")) {
                    // A reply to an earlier request is skipped, and its pull-up ends here.
                    searchSeq++;
                    svRefresh.onRefreshComplete();
                    noDataView.setVisibility(View.VISIBLE);
                    // Pull-up stays off until the next search, because stationSearch turns it back
                    // on.
                    svRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    // A new or changed term always restarts from the first page: currentId 0, page
                    // size 10, rollFlag 1.
                    stationSearch(0, s.toString(), 10, 1);
                }
            }
        });

        svRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                if (allTransfer.size() > 0) {
                    // The next page is keyed by the last loaded station's id, sent with rollFlag
                    // 0. Ids must be numeric strings, since parseInt throws otherwise. For
                    // example, a last stationId of "57" sends currentId 57.
                    stationSearch(Integer.parseInt(allTransfer.get(allTransfer.size() - 1).getStationId()), searchInput.getText().toString(), 10, 0);
                } else {
                    // With nothing loaded yet, pull-up re-sends the first-page request for the
                    // current text.
                    stationSearch(0, searchInput.getText().toString(), 10, 1);
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        noDataView = (RelativeLayout) findViewById(R.id.view_no_data);
        searchInput = (LimitEditText) findViewById(R.id.oneSearchInput);
        svRefresh = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
        // Pull-up starts disabled and is only turned on once a search is sent.
        svRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        listViewOneSearch = (ScrollNestedListView) findViewById(R.id.lv_search_results);
        oneSearchCancel = (TextView) findViewById(R.id.oneSearchCancel);
        // onClick tells views apart by this tag, so it must match the string checked there.
        oneSearchCancel.setTag("oneSearchCancel");
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("oneSearchCancel")) {
            finish();
        }
    }

    /**
     * 加载公交搜索列表
     */
    private void stationSearch(int currentId, String key, int pageSize, int rollFlag) {
        // Every request re-enables pull-up. An empty page turns it off again in onSuccess.
        svRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The pre-increment gives this request the new counter value. The callback compares that
        // value with searchSeq to learn whether the request is still the latest.
        final int seq = ++searchSeq;
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("currentId", currentId);
        requestPara.put("key", key);
        requestPara.put("pageSize", pageSize);
        requestPara.put("rollFlag", rollFlag);
        HttpRequest.getInstance().post("bus/station/search",
                requestPara, new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // A reply that arrives while the activity is finishing, or that belongs to
                        // a replaced search, is dropped without touching any view.
                        if (!isFinishing() && seq == searchSeq) {
                            svRefresh.onRefreshComplete();
                            LogUtil.e("zsw", "搜索结果：" + object.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                if (jsonObject.getString("retCode").equals("0000")) {
                                    JSONArray array = jsonObject.getJSONArray("apiResult");
                                    // Gson maps each apiResult element onto transferInfo, so an
                                    // empty array yields an empty list.
                                    List<MyBusSearchResults.transferInfo> lineList = new Gson().fromJson(
                                            array.toString(), new TypeToken<List<MyBusSearchResults.transferInfo>>() {
                                            }.getType());
                                    // Only the reply to the latest request is appended. Replies
                                    // to older requests are skipped above.
                                    allTransfer.addAll(lineList);
                                    // An empty page ends paging by disabling pull-up. The no-more
                                    // toast appears only if earlier pages loaded something, so a
                                    // search with no matches shows just the empty view.
                                    if (lineList.size() == 0) {
                                        svRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                                        if (allTransfer.size() > 0) {
                                            CtToastUtils.showToast(ChooseStartEndStationActivity.this, getString(R.string.citizen_no_more));
                                        }
                                    }
                                    if (allTransfer.size() > 0) {
                                        listViewOneSearch.setVisibility(View.VISIBLE);
                                    } else {
                                        listViewOneSearch.setVisibility(View.GONE);
                                    }
                                    refreshList();
                                } else {
                                    // Any other retCode shows the server's retMsg as a toast and
                                    // redraws with whatever the list holds.
                                    CtToastUtils.showToast(ChooseStartEndStationActivity.this, jsonObject.getString("retMsg"));
                                    refreshList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        msg.toString();
                        svRefresh.onRefreshComplete();
                        CtToastUtils.showToast(ChooseStartEndStationActivity.this, getString(R.string.error_tips));
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        // Stops the refresh indicator whatever the sequence check in onSuccess
                        // decides.
                        svRefresh.onRefreshComplete();
                    }
                });
    }

    /**
     * Shows the empty view while allTransfer is empty. It builds the adapter over allTransfer on
     * first use and only notifies it after that.
     */
    private void refreshList() {
        if (allTransfer.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        if (positionAdapter == null) {
            positionAdapter = new SearchPositionResultsAdapter(mContext, allTransfer, R.layout.bus_search_item);
            listViewOneSearch.setAdapter(positionAdapter);
        } else {
            positionAdapter.notifyDataSetChanged();
        }
    }

}
