/*
 * Shows the user's collected bus entries in a list that loads five at a time from the
 * "bus/coll/list" endpoint. Becoming visible while resumed clears beanAllList and requests the
 * first page, and pulling up asks for the page after the last item's collId. Replies are appended
 * to beanAllList, which the adapter displays directly. The add-line button shows only while the
 * list is empty, and tapping an item opens BusLineInfo with that entry's lineId.
 */
package com.valvarel.citizencard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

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

public class BusMyCollStationFragment extends BaseFragment {
    MainBusAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is cleared and appended in place rather than
     * replaced.
     */
    ArrayList<MyCollBusStationDetail> beanAllList = new ArrayList<>();
    PullToRefreshScrollView svRefresh;
    Button addLine;
    private View mRoot;
    ScrollNestedListView mainBusList;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initView and initListener, which look up and wire the views this layout
        // provides.
        mRoot = getContainer(R.layout.fragment_bus_station_coll);
        initView();
        initListener();
    }

    private void initListener() {
        mainBusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes beanAllList directly, the same list the adapter shows.
                intent.putExtra("lineId", beanAllList.get(position).getLineId());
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
                // Cursor paging: the last item's collId, parsed as an int, becomes currentId with
                // rollFlag 0, e.g. a last collId of "42" sends (42, 5, 0). collId must be a
                // decimal integer or parseInt throws. An empty list asks for the first page
                // instead.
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
        // Only pulling from the end is enabled, so onPullDownToRefresh is left empty.
        svRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        addLine = (Button) getActivity().findViewById(R.id.busMainAddLine);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page resumed while hidden does not load here; setUserVisibleHint loads it once it
        // becomes visible.
        if (getUserVisibleHint()) {
            // Clearing before the first-page request makes its reply replace the list instead of
            // extending it.
            beanAllList.clear();
            getBusMainListRequest(0, 5, 1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed skips hints that arrive before the views exist; onResume covers that
        // case.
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
                // Skips handling a response that arrives after the fragment is detached or the
                // activity began finishing, to avoid touching views being torn down.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Ends the pull-up spinner before the reply is parsed, whatever its retCode.
                svRefresh.onRefreshComplete();
                LogUtil.e("zsw", "公交收藏信息：" + object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // retCode "0000" marks success; Gson turns the apiResult array into detail
                    // beans, which are appended after the existing items.
                    if (jsonObject.getString("retCode").equals("0000")) {
                        JSONArray arrayList = jsonObject.getJSONArray("apiResult");
                        List<MyCollBusStationDetail> beanList = new Gson().fromJson(arrayList.toString(), new TypeToken<List<MyCollBusStationDetail>>() {
                        }.getType());
                        beanAllList.addAll(beanList);
                        refreshList();
                    } else {
                        // Refreshing on failure keeps the add-line button in step with the current
                        // list before retMsg is shown.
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
                svRefresh.onRefreshComplete();
                // A network failure ends the spinner and shows a generic error toast, leaving the
                // list unchanged.
                CtToastUtils.showToast(getActivity(), getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                svRefresh.onRefreshComplete();
            }
        });
    }

    private void refreshList() {
        // An empty list shows the add-line button, and any items hide it.
        if(beanAllList.size()>0){
            addLine.setVisibility(View.GONE);
        }else{
            addLine.setVisibility(View.VISIBLE);
        }
        // The adapter is built and bound on the first reply; later replies only notify it, because
        // it already holds beanAllList.
        if (adapter == null) {
            adapter = new MainBusAdapter(getActivity(), beanAllList, R.layout.bus_main_item);
            mainBusList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
