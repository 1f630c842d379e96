/*
 * Shows one news category as a paged pull-to-refresh list loaded from "news/search". The category
 * id comes from the fragment arguments, and the first page loads only when the fragment first
 * becomes visible. A pull-down reloads from currentId 0. A pull-up sends the newsId of the last
 * loaded item and appends the results. listNewsTypeItems is the list given to the adapter. When no
 * news is available, the no-data layout replaces the list.
 */
package com.valvarel.citizencard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.CitizenNewsDetailActivity;
import com.valvarel.citizencard.adapter.CitizenNewsAdapter;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsListResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class CitizenNewsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Argument key for the category id, also used by CitizenFragmentFactory.
     */
    public static final String EXTRA_ARGUMENT_TYPE_ID = "extra_argument_type_id";
    private final ArrayList<CitizenNewsListResBody.CitizenNewsBean> listNewsTypeItems = new ArrayList<>();
    private PullToRefreshListView mNewsLv;
    private CitizenNewsAdapter mAdapter;
    /**
     * Stays -1 until the arguments are read, which lets setUserVisibleHint tell whether onCreate
     * has run yet.
     */
    private int mTypeId = -1;
    /**
     * Paging cursor sent as currentId. It is 0 for a pull-down and for an empty list.
     */
    private int mLastNewsId = 0;
    private RelativeLayout app_loading_no_data;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 0;
    public static final int PULL_TO_REFRESH_COUNT = 20;
    /**
     * Cleared after the first request made on visibility, so later visibility changes keep the
     * rows already shown.
     */
    private boolean isFirst = true;

    public static CitizenNewsFragment newInstance(int news_type_id) {
        CitizenNewsFragment frag = new CitizenNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ARGUMENT_TYPE_ID, news_type_id);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityArguments();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            // setUserVisibleHint can run before onCreate, so the category id is read here if it is
            // still unset.
            if (mTypeId == -1) {
                getActivityArguments();
            }
            getNewsTypeListRequest(true);
            isFirst = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not applied against the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_citizen_news, null);
        mNewsLv = (PullToRefreshListView) view.findViewById(R.id.lv_news);
        mNewsLv.setMode(PullToRefreshBase.Mode.BOTH);
        mNewsLv.setOnRefreshListener(this);
        app_loading_no_data = (RelativeLayout) view.findViewById(R.id.app_loading_no_data);
        app_loading_no_data.setVisibility(View.GONE);
        // When the view is created again and an adapter already exists, the adapter is attached to
        // the new list view and the click listener is set again.
        if (mAdapter != null) {
            mNewsLv.setAdapter(mAdapter);
            setListViewData();
        }
        return view;
    }

    private void getActivityArguments() {
        // A missing id falls back to category 0.
        mTypeId = getArguments().getInt(EXTRA_ARGUMENT_TYPE_ID, 0);
    }

    private void setLastNewsId(boolean isPullDown) {
        if (isPullDown) {
            mLastNewsId = 0;
        } else {
            if (listNewsTypeItems.size() > 0) {
                // The cursor is the newsId of the last item shown. If the last item has newsId 88,
                // the pull-up sends currentId 88 with rollFlag 0.
                mLastNewsId = listNewsTypeItems.get(listNewsTypeItems.size() - 1).newsId;
            } else {
                mLastNewsId = 0;
            }
        }
    }

    public void getNewsTypeListRequest(final boolean isPullDown) {
        // Each request first restores both pull directions, which lifts an earlier "no more" lock.
        setListMode(true);
        setLastNewsId(isPullDown);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("typeId", mTypeId);
        hashMap.put("currentId", mLastNewsId);
        hashMap.put("pageSize", PULL_TO_REFRESH_COUNT);
        hashMap.put("rollFlag", isPullDown ? PULL_DOWN : PULL_UP);
        // An empty search key lists the whole category.
        hashMap.put("key", "");
        HttpRequest.getInstance().postRequest("news/search", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(int i, String s) {
                // An error only stops the refresh animation. The list and its rows stay as they
                // were.
                mNewsLv.onRefreshComplete();
            }

            @Override
            public void onResponse(String requestUrl, final String result, Headers headers) {
                mNewsLv.onRefreshComplete();
                CitizenNewsListResBody resBody = CitizenRequestConstant.parseHttpResponse(getActivity(), CitizenNewsListResBody.class, result);
                // If parsing fails or the reply has no result, the no-data layout replaces the
                // list.
                if (resBody == null || resBody.apiResult == null) {
                    app_loading_no_data.setVisibility(View.VISIBLE);
                    mNewsLv.setVisibility(View.GONE);
                } else {
                    // Nothing was loaded before and nothing came back, so the no-data layout is
                    // shown in either pull direction.
                    if (listNewsTypeItems.size() == 0 && resBody.apiResult.size() == 0) {
                        app_loading_no_data.setVisibility(View.VISIBLE);
                        mNewsLv.setVisibility(View.GONE);
                    } else {
                        if (isPullDown) {
                            // A pull-down replaces the rows. An empty reply here shows the no-data
                            // layout instead of an empty list.
                            listNewsTypeItems.clear();
                            if (resBody.apiResult.size() > 0) {
                                listNewsTypeItems.addAll(resBody.apiResult);
                                setListViewData();
                            } else {
                                app_loading_no_data.setVisibility(View.VISIBLE);
                                mNewsLv.setVisibility(View.GONE);
                            }
                        } else {
                            if (resBody.apiResult.size() > 0) {
                                listNewsTypeItems.addAll(resBody.apiResult);
                                setListViewData();
                            } else {
                                // An empty pull-up shows a "no more" toast and allows only
                                // pull-down until the next request.
                                ToastUtils.showToast(getActivity(), "没有更多了");
                                setListMode(false);
                            }
                        }
                    }
                }
            }
        });
    }

    private void setListMode(boolean flag) {
        // Does nothing before onCreateView has set mNewsLv.
        if (mNewsLv != null) {
            mNewsLv.setMode(flag == true ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void setListViewData() {
        // The adapter is created once on listNewsTypeItems. Later calls only tell it that the data
        // changed.
        if (mAdapter == null) {
            mAdapter = new CitizenNewsAdapter(getActivity(), listNewsTypeItems);
            mNewsLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mNewsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is moved down by one and clamped at 0, so position 3 opens
                // item 2 and position 0 opens item 0.
                goToDetailActivity(listNewsTypeItems.get((position - 1 < 0 ? 0 : position - 1)).newsId);
            }
        });
    }

    private void goToDetailActivity(int newsId) {
        Intent intent = new Intent(getActivity(), CitizenNewsDetailActivity.class);
        // The detail screen receives the news id under the "news_id" extra.
        intent.putExtra("news_id", newsId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the category from the start.
        getNewsTypeListRequest(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the items after the last one shown.
        getNewsTypeListRequest(false);
    }
}
