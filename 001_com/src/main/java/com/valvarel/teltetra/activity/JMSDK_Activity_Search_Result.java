/*
 * Searches for friends by keyword and lists the results page by page, using `resultList` as the
 * single list that backs the adapter. Every new search resets the paging cursor (`searchUserId`
 * "0", `rollFlag` "1") and clears the list before calling `search`. Pulling up instead sets the
 * cursor to the last row's friend id with `rollFlag` "0", so the next page is appended.
 * `loadFriends` posts the keyword, cursor and page size, appends what comes back and refreshes the
 * adapter. It also switches the pull mode, showing the empty layout when a fresh search finds
 * nothing. New searches start from the launching "tag" extra, the keyboard search key, a tap on
 * the search view, pull-down, `onRestart` and `reHttp`.
 */
package com.valvarel.teltetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.FindFriendAdapter;
import com.valvarel.teltetra.bean.JMSDKFindFriendBean;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 查找朋友结果
 */
public class JMSDK_Activity_Search_Result extends JMSDKBaseNetActivity  implements View.OnClickListener {
    private TextView cancelButton;
    private EditText searchInput;
    ListView listView;
    private FindFriendAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and appended in place and never
     * reassigned; `addAll` plus `notifyDataSetChanged` is how new rows appear.
     */
    private List<JMSDKFindFriendBean.ApiResultBean> resultList = new ArrayList<>();
    private ImageView backIcon;
    private View searchResultView;
    private Context context;
    private Handler handler = new Handler();
    private JMSDKPullToRefreshScrollView refreshScrollView;
    /**
     * Paging cursor sent with every request: the pair "0"/"1" is used for a fresh search, and a
     * friend id with "0" asks for the rows after that id.
     */
    private String searchUserId="0";
    private String rollFlag="1";
    private String pageSize="20";
    private RelativeLayout header,noDataLayout;
    private TextView addFriendText;
    private TextView addFollowText;
    /**
     * Last searched keyword, reused by pull-down, pull-up, `onRestart` and `reHttp`, so it must be
     * updated before any new search.
     */
    private String keyword;

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.jmsdk_search_cancle);
        header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        searchInput = (EditText) findViewById(R.id.etSearch);
        backIcon = (ImageView) findViewById(R.id.nav_icon_back);
        searchResultView = findViewById(R.id.view_search_result);
        listView = (ListView) findViewById(R.id.xListView);
        noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        // `context` must already be set when this runs; `onCreate` assigns it before calling
        // `initViews`.
        adapter = new FindFriendAdapter(context, resultList, R.layout.jmsdk_item_search_result);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

        refreshScrollView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);

        // Both pull directions start enabled; `loadFriends` drops to pull-down only after a
        // next-page request comes back empty and restores `BOTH` on any other success.
        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);

        refreshScrollView.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always restarts from the first page, discarding the rows already
                // shown.
                searchUserId="0";
                rollFlag="1";
                resultList.clear();
                search(keyword);
            }

            @Override
            public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                // With rows shown, continue after the last one: for example, 20 rows whose last
                // friend id is 57 give `searchUserId` "57" and `rollFlag` "0", and the list is
                // kept so the next page is added below. With no rows, this falls back to a fresh
                // search.
                if(resultList!=null && resultList.size()>=1){
                    searchUserId=resultList.get(resultList.size()-1).getFriendsId()+"";
                    rollFlag="0";
                }else {
                    searchUserId="0";
                    rollFlag="1";
                    resultList.clear();
                }
                search(keyword);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 输入法搜索键：执行搜索并收起键盘
                if (actionId == 3) {      
                    // The typed text becomes the stored keyword so later refreshes repeat this
                    // search rather than the previous one.
                    keyword = searchInput.getText().toString();
                    searchUserId="0";
                    rollFlag="1";
                    resultList.clear();
                    search(searchInput.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                            0);
            return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    if(resultList!=null && resultList.size()>0) {
                        // The row's two label texts decide the action: only when the friend label
                        // or the follow label equals one of the two fixed strings is the profile
                        // opened. Otherwise the click does nothing, and any exception here is
                        // swallowed.
                        addFriendText = (TextView) listView.getChildAt(position).findViewById(R.id.tv_jmsdk_addfriend);
                        addFollowText = (TextView) listView.getChildAt(position).findViewById(R.id.tv_jmsdk_addfollow);
                        if("\u5DF2\u662F\u597D\u53CB".equals(addFriendText.getText().toString()) || "\u5DF2\u5173\u6CE8".equals(addFollowText.getText().toString())) {

                            // The profile screen receives the row's nick, head image and friend
                            // id, with `isMine` set to false.
                            Intent intent1 = new Intent(JMSDK_Activity_Search_Result.this, JMSDKIndexInfoActivity.class);
                            intent1.putExtra("username", resultList.get((int) id).getNick());
                            intent1.putExtra("headerImg", resultList.get((int) id).getHeadImg());
                            intent1.putExtra("friendId", resultList.get((int) id).getFriendsId());
                            intent1.putExtra("isMine", false);
                            startActivity(intent1);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    private void initListeners() {
        backIcon.setOnClickListener(this);
        searchResultView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Callers set `searchUserId` and `rollFlag` (and clear the list for a fresh search) before
     * calling this, since `loadFriends` reads the fields directly.
     */
    private void search(String keyword) {
        loadFriends(keyword);
    }

    public void loadFriends(String  keyword) {

        // The dialog is hidden again in `onFinished`, `onError`, `onCancelled` and the JSON
        // failure path.
        showProgressDialog("", false);
        noDataLayout.setVisibility(View.GONE);
        // The member id and mobile come from the bound user info and are sent with every search.
        String userId = JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();
        String mobile = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("criteria",keyword);
        params.put("appMemberId", userId);
        params.put("mo", mobile);
        params.put("searchUserId",searchUserId);
        params.put("rollFlag",rollFlag);
        params.put("pageSize",pageSize);
        // Page size is fixed at "20" and `appId` at "1"; the cursor fields decide whether this is
        // a first page or a continuation.
        params.put("appId","1");
        JMSDKAPI.getInstance().post("v1/user/friends/find", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Responses that arrive after the activity began finishing are ignored.
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.get("retCode").toString();

                        if (code.equals("0000")) {
                            String str = jsonObject.get("apiResult").toString();
                            // An empty `apiResult` on a next-page request means paging is
                            // exhausted, so pull-up is turned off and a toast is shown. An empty
                            // first page keeps `BOTH` and is handled by the no-data branch below.
                            if(str!= null &&"[]".equals(str) && "0".equals(rollFlag)){
                                refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                                new ToastUtils().showSToast(context, "无更多数据了。");
                            }else {
                                refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
                            }
                            JMSDKFindFriendBean find = new Gson().fromJson(result, JMSDKFindFriendBean.class);
                            // Results are appended, never replaced, which is why every fresh
                            // search clears the list first.
                            resultList.addAll(find.getApiResult());
                        }
                        // Each row is marked clickable before refreshing. An empty list shows the
                        // no-data layout only for a fresh search; an empty continuation keeps the
                        // existing rows.
                        if (resultList!=null && resultList.size() > 0) {
                            for (int i = 0; i < resultList.size(); i++) {
                                resultList.get(i).setClick(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else if(resultList!=null && resultList.size() <= 0 && !rollFlag.equals("0")){

                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull animation; success leaves hiding the dialog to
                        // `onFinished`.
                        refreshScrollView.onRefreshComplete();
                    } catch (JSONException e) {
                        showDataError();
                        refreshScrollView.onRefreshComplete();
                        hideProgressDialog();
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFinishing()) {
                    // The HTTP status and body are read here but do not change what happens next;
                    // every error shows the no-network state and the data-error view.
                    if (ex instanceof HttpException) { //网络错误
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String errorResult = httpEx.getResult();
                    }
                    setErrorNoNetWorkVisiable();
                    refreshScrollView.onRefreshComplete();
                    hideProgressDialog();
                    showDataError();
                }
            }

            @Override
            public void onCancelled(Exception e) {
                refreshScrollView.onRefreshComplete();
                hideProgressDialog();
                // The toast uses the application context from `x.app()` rather than this activity.
                new ToastUtils().showCToast(x.app(),"cancelled");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();

            }


        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.nav_icon_back) {
            finish();
        } else if (viewId == R.id.view_search_result) {
            // Same reset as the keyboard search action, using the current input text.
            keyword = searchInput.getText().toString();
            searchUserId="0";
            rollFlag="1";
            resultList.clear();
            search(keyword);
        } else if (viewId == R.id.jmsdk_search_cancle) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_search_result);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        context = this;
        initViews();
        initListeners();
        // The "tag" extra supplies an initial keyword; when it is empty or missing, nothing is
        // searched until the user acts.
        keyword = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
            searchInput.setText(keyword);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reruns the stored keyword from the first page, so the list
        // reflects any change made on the profile screen.
        if (!TextUtils.isEmpty(keyword)) {
            searchUserId="0";
            rollFlag="1";
            resultList.clear();
            search(keyword);
            searchInput.setText(keyword);
        }
    }

    @Override
    public void reHttp() {
        // Retries the stored keyword from the first page, clearing whatever rows were loaded.
        searchUserId="0";
        rollFlag="1";
        resultList.clear();
        search(keyword);
    }
}
