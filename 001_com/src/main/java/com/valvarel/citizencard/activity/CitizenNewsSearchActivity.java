/*
 * Searches news as the user types and pages the results in a pull-to-refresh list. Each text
 * change stores the keyword, and a non-empty keyword posts "news/search" for the first page.
 * Pulling down repeats that, and pulling up asks for the rows after the last shown newsId.
 * mIsPullDown decides the request's cursor and rollFlag, and also whether the reply replaces or
 * extends mNewsSearchList, the list the adapter shows. Empty results switch to the no-data layout,
 * and tapping a row opens CitizenNewsDetailActivity with that row's newsId.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenNewsSearchAdapter;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsSearchResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.CitizenTextWatch;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class CitizenNewsSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private static final int PULL_UP = 0;//上拉
    private static final int PULL_DOWN = 1;//下拉
    /**
     * Sent as currentId, where 0 means start from the first page.
     */
    private int mLastNewsId = 0;//当前列表最后一条的newsId
    private String mSearchKeyWord = "";//当前搜索内容
    /**
     * Every adapter is built on this same list object, so it is cleared and refilled in place,
     * never replaced.
     */
    private ArrayList<CitizenNewsSearchResBody.CitizenNewsSearchBean> mNewsSearchList = new ArrayList<>();
    private CitizenNewsSearchAdapter mAdapter;
    /**
     * true for a new search or a pull-down and false for load-more. onResponse reads the value
     * current when the reply arrives, not the one from when the request was sent.
     */
    private boolean mIsPullDown = true;

    private EditText etSearch;
    private ImageView img_deleted_city;
    private View view_search, view_cacel;
    private RelativeLayout mNoDateLayout;
    PullToRefreshListView xListView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_news_search);

        mContext = this;
        initView();
        initListener();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        view_search = findViewById(R.id.view_search);
        view_cacel = findViewById(R.id.view_cacel);
        img_deleted_city = (ImageView) findViewById(R.id.img_deleted_city);
        etSearch = (EditText) findViewById(R.id.etSearch);
        mNoDateLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        xListView = (PullToRefreshListView) findViewById(R.id.xListView);

        // Before the first search only pulling from the end is allowed, and getNewsSearchRequest
        // switches this to BOTH.
        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        xListView.setOnRefreshListener(this);
    }


    /**
     * listener
     */
    private void initListener() {
        view_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        img_deleted_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the text watcher, which finds the keyword empty and hides the
                // list. The lines after it then empty the data and make the list visible again
                // with the no-data view hidden.
                etSearch.setText("");
                mNewsSearchList.clear();
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
                noDataLayoutChange(false);
            }
        });
        etSearch.addTextChangedListener(new CitizenTextWatch() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String str = s.toString();
                mSearchKeyWord = str;
                img_deleted_city.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                // Only a non-empty keyword resets to a first-page search. An empty one still
                // reaches getNewsSearchRequest, which just hides the list.
                if (!TextUtils.isEmpty(str)) {
                    mIsPullDown = true;
                }
                getNewsSearchRequest();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed without sending anything, because searching already
                // follows each text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * 设置请求中的关键节点
     */
    private void setLastNewsId(boolean isPullDown) {
        // For example, a pull-up whose last shown row has newsId 31 sends currentId 31, while a
        // pull-down or an empty list sends 0.
        if (isPullDown) {
            mLastNewsId = 0;
        } else {
            if (mNewsSearchList.size() > 0) {
                mLastNewsId = mNewsSearchList.get(mNewsSearchList.size() - 1).newsId;
            } else {
                mLastNewsId = 0;
            }
        }
    }

    private void resetLastNewsId() {
        mLastNewsId = 0;
    }

    /**
     * 设置下拉刷新组件可以上拉刷新和下拉刷新或者只有下拉刷新
     *
     * @param isCanPullUp true表示可以上拉刷新和下拉刷新,false表示只有下拉刷新
     */
    private void setListMode(boolean isCanPullUp) {
        if (xListView != null) {
            // BOTH while more pages may exist. PULL_FROM_START is used after a load-more returns
            // nothing, so only refreshing remains possible.
            xListView.setMode(isCanPullUp ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 获取新闻列表
     */
    private void getNewsSearchRequest() {
        // A keyword that is empty or only whitespace hides the list and sends no request.
        if(TextUtils.isEmpty(mSearchKeyWord)||TextUtils.isEmpty(mSearchKeyWord.trim())){
            xListView.setVisibility(View.GONE);
            return;
        }else{
            setLastNewsId(mIsPullDown);
            setListMode(true);
        }
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("currentId", mLastNewsId);
        // The keyword is trimmed, so "  tax " goes out as "tax". Each page holds 20 rows, rollFlag
        // is 1 for pull-down and 0 for pull-up, and typeId is always 0.
        requestPara.put("key", mSearchKeyWord.trim());
        requestPara.put("pageSize", 20);
        requestPara.put("rollFlag",mIsPullDown ? PULL_DOWN : PULL_UP);
        requestPara.put("typeId", 0);
        HttpRequest.getInstance().postRequest("news/search", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(int retCode, String msg) {
                // The refresh indicator stops in every case, but the dialog and error toast are
                // handled only while the activity is active.
                xListView.onRefreshComplete();
                if (!isFinishing() && !isPause()) {
                    hideProgressDialog();
                    ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
                }
            }

            @Override
            public void onResponse(String url, String info, Headers headers) {
                xListView.onRefreshComplete();
                CitizenNewsSearchResBody resBody = CitizenRequestConstant.parseHttpResponse(CitizenNewsSearchActivity.this, CitizenNewsSearchResBody.class, info);
                if (resBody != null && resBody.apiResult != null) {
                    // When nothing is shown and nothing came back, the no-data view appears only
                    // if the box still has text, so a reply that arrives after the box was emptied
                    // leaves it hidden.
                    if (mNewsSearchList.size() == 0 && resBody.apiResult.size() == 0) {
                        if(!TextUtils.isEmpty(etSearch.getText().toString())){
                            noDataLayoutChange(true);
                        }
                        return;
                    } else {
                        // A pull-down replaces the whole list, and an empty replacement shows the
                        // no-data view.
                        if (mIsPullDown) {
                            mNewsSearchList.clear();
                            if (resBody.apiResult.size() > 0) {
                                noDataLayoutChange(false);
                                mNewsSearchList.addAll(resBody.apiResult);
                                setListViewData();
                            }else{
                                noDataLayoutChange(true);
                            }
                        } else {
                            // A pull-up appends. An empty page shows 没有更多了 and turns off pulling
                            // up until the next non-empty search.
                            if (resBody.apiResult.size() > 0) {
                                mNewsSearchList.addAll(resBody.apiResult);
                                setListViewData();
                            } else {
                                ToastUtils.showToast(CitizenNewsSearchActivity.this, "没有更多了");
                                setListMode(false);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 切换列表与无数据布局的显示
     *
     * @param showLayout true表示显示无数据布局
     */
    private void noDataLayoutChange(boolean showLayout) {
        xListView.setVisibility(!showLayout ? View.VISIBLE : View.GONE);
        mNoDateLayout.setVisibility(showLayout ? View.VISIBLE : View.GONE);
    }

    private void setListViewData() {
        // A new adapter is set for the first data and after every refresh, while load-more only
        // notifies the existing one.
        if (mAdapter == null || mIsPullDown) {
            mAdapter = new CitizenNewsSearchAdapter(this, mNewsSearchList);
            xListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        xListView.setVisibility(View.VISIBLE);
        // The listener is set again on every call. Positions 0 and 1 both map to index 0, so row n
        // of the data opens mNewsSearchList.get(n - 1).
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置点击事件时，position需要-1
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToDetailActivity(mNewsSearchList.get(position - 1 >= 0 ? position - 1 : 0).newsId);
            }
        });
    }

    private void goToDetailActivity(int id) {
        Intent intent = new Intent(this, CitizenNewsDetailActivity.class);
        intent.putExtra(CitizenNewsDetailActivity.EXTRA_NEWS_ID, id);
        startActivity(intent);
    }

    /**
     * Starts again from the first page with the same keyword.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉刷新
        mIsPullDown = true;
        getNewsSearchRequest();
    }

    /**
     * Fetches the page after the current last newsId.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉获取更多
        mIsPullDown = false;
        getNewsSearchRequest();
    }
}
