/*
 * Lists bus entries from the "bus/coll/list" endpoint five at a time, paging only on pull-up.
 * Becoming visible while resumed resets beanAllList and loads the first page, and pulling up
 * requests the page after the last item's collId. Replies are appended to beanAllList, which the
 * adapter shows directly. Tapping an entry opens BusLineInfo with its lineId, lineName and upDown.
 */
package com.valvarel.citizencard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.bus.BusLineInfo;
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

public class BusNearbyStationFragment extends BaseFragment {
    MainBusAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is only cleared and appended in place.
     */
    ArrayList<MyCollBusStationDetail> beanAllList = new ArrayList<>();
    PullToRefreshScrollView svRefresh;
    private View mRoot;
    ScrollNestedListView mainBusList;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added before the views are looked up; initListener needs the fields that initView
        // assigns.
        mRoot = getContainer(R.layout.fragment_bus_station_nearby);
        initView();
        initView();
        initListener();
    }

    private void initListener() {
        mainBusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes beanAllList, the list the adapter shows, so the extras come
                // from the tapped entry.
                intent.putExtra("lineId", beanAllList.get(position).getLineId());
                intent.putExtra("lineName", beanAllList.get(position).getLineName());
                intent.putExtra("upDown", beanAllList.get(position).getUpDown());
                intent.setClass(getActivity(), BusLineInfo.class);
                startActivity(intent);
            }
        });
        svRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Cursor paging: the last item's collId, parsed as an int, is sent as currentId
                // with rollFlag 0, e.g. a last collId of "7" sends (7, 5, 0); collId must be a
                // decimal integer or parseInt throws. An empty list asks for the first page.
                if (beanAllList.size()>0) {
                    getBusMainListRequest(Integer.parseInt(beanAllList.get(beanAllList.size() - 1).getCollId()), 5, 0);
                }else{
                    getBusMainListRequest(0, 5, 1);
                }
            }
        });
    }

    private void initView() {
        mainBusList = (ScrollNestedListView) getActivity().findViewById(R.id.mainSearchList);
        svRefresh = (PullToRefreshScrollView) getActivity().findViewById(R.id.sv_refresh);
        // Pull-down is disabled, so onPullDownToRefresh stays empty.
        svRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when visible; setUserVisibleHint loads a page that becomes visible after it
        // was resumed.
        if (getUserVisibleHint()) {
            // Clearing first makes the first-page reply replace the list rather than append to
            // stale items.
            beanAllList.clear();
            getBusMainListRequest(0, 5, 1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps a hint that arrives before the views exist from starting a load;
        // onResume loads in that case.
        if(isVisibleToUser && isResumed()){
            beanAllList.clear();
            getBusMainListRequest(0, 5, 1);
        }
    }

    /**
     * id is the currentId cursor, pageSize the count per page, and flag the rollFlag: 1 for a
     * first page, 0 for the page after id.
     */
    private void getBusMainListRequest(int id, int pageSize, int flag) {
        HashMap<String, Object> requestPara = new HashMap<String, Object>();
        requestPara.put("currentId", id);
        requestPara.put("pageSize", pageSize);
        requestPara.put("rollFlag", flag);
        HttpRequest.getInstance().post("bus/coll/list", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Ignores a response after the fragment is detached or the activity began
                // finishing so no views are updated during teardown.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Stops the pull-up spinner before parsing, whatever the retCode.
                svRefresh.onRefreshComplete();
                LogUtil.e("zsw", "公交收藏信息：" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // retCode "0000" marks success; Gson turns the apiResult array into detail
                    // beans, which are appended to the list.
                    if (jsonObject.getString("retCode").equals("0000")) {
                        JSONArray arrayList = jsonObject.getJSONArray("apiResult");
                        List<MyCollBusStationDetail> beanList = new Gson().fromJson(arrayList.toString(), new TypeToken<List<MyCollBusStationDetail>>() {
                        }.getType());
                        beanAllList.addAll(beanList);
                        refreshList();
                    } else {
                        // A failed retCode still calls refreshList, so the adapter is bound even
                        // if the first reply fails, and then retMsg is toasted.
                        refreshList();
                        CtToastUtils.showToast(getActivity(), jsonObject.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                msg.toString();
                // Network errors only stop the spinner; unlike a failed retCode, no message is
                // shown.
                svRefresh.onRefreshComplete();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                svRefresh.onRefreshComplete();
            }
        });
    }

    private void refreshList() {
        // The adapter is created and bound once; later calls only notify it, since it reads
        // beanAllList directly.
        if (adapter == null) {
            adapter = new MainBusAdapter(getActivity(), beanAllList, R.layout.bus_main_item);
            mainBusList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
