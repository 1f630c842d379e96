/*
 * Shows the signed-in user's followed accounts in a pull-to-refresh list with a local search box.
 * requestFollowList posts the paging cursor (lastFollowId, rollFlag, pageSize). On success it
 * appends the page to allFriends and marks every row, then filterFriends rebuilds filteredFriends
 * from allFriends using the search text and toggles the empty view. Pull-down, onRestart and
 * reHttp reset the cursor and empty both lists before requesting, so the append in onSuccess
 * starts from nothing; pull-up keeps the lists and sends the last loaded id. initViews must run
 * before any request, because the request and its callbacks use the views it looks up.
 */
package com.valvarel.teltetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.ConcernFriendsAdapter;
import com.valvarel.teltetra.bean.JMSDKConcernFriendsBean;
import com.valvarel.teltetra.contact.JMSDKSearchEditText;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的人
 */
public class JMSDK_Activity_Mine_Follow extends JMSDKBaseNetActivity implements View.OnClickListener {

    private Context context;
    private JMSDKPullToRefreshScrollView refreshScrollView;
    private ConcernFriendsAdapter adapter;
    /**
     * Holds every row loaded so far across pages, in reply order; its last element supplies the
     * cursor for the next pull-up.
     */
    private List<JMSDKConcernFriendsBean.ApiResultBean> allFriends = new ArrayList<JMSDKConcernFriendsBean.ApiResultBean>();//所有好友数据
    /**
     * Holds the rows currently shown: a subset of allFriends that holds the same bean objects, so
     * flags set through either list are seen through both. It is handed to the adapter and is only
     * cleared and refilled in place, never reassigned.
     */
    private List<JMSDKConcernFriendsBean.ApiResultBean> filteredFriends = new ArrayList<JMSDKConcernFriendsBean.ApiResultBean>();//支持搜索的好友数据
    private JMSDKSearchEditText searchEditText;//监测输入框的变化
    private RelativeLayout noDataLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout searchFlagLayout;//搜索放大镜图标
    private ImageView backIcon;
    ListView listView;
    private Handler handler = new Handler();
    /**
     * Paging cursor: "0" with rollFlag "1" asks for the first page; after a pull-up it holds the
     * id of the last row in allFriends and rollFlag becomes "0".
     */
    private String lastFollowId="0";
    private String rollFlag="1";
    private String pageSize="20";

    /**
     * 过滤联系人
     *
     * @param filterStr
     */
    private void filterFriends(String filterStr) {
        // Rebuilds filteredFriends from allFriends. A nick matches when every character of the
        // lower-cased query occurs somewhere in the lower-cased nick, in any order and with
        // repeats ignored. For example, query "ab" keeps "Bart" because both 'a' and 'b' occur,
        // while "ax" drops it because 'x' is missing. Each nick must be non-null, since it is
        // lower-cased directly.
        filteredFriends.clear();
        if (filterStr != null && !TextUtils.isEmpty(filterStr)) {
            filterStr = filterStr.toLowerCase();

            for (int i=0;i<allFriends.size();i++){
                char[] arrs = filterStr.toCharArray();
                boolean isSuccess = false;
                String nick = allFriends.get(i).getNick().toLowerCase();
                // The first character not found ends the check for this nick with isSuccess false.
                for (int j = 0; j < arrs.length; j++) {
                    if (nick.contains(arrs[j] + "")) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                        break;
                    }
                }
                if (isSuccess) {
                    filteredFriends.add(allFriends.get(i));
                }
            }

        } else {
            // A null or empty query shows every loaded row.
            filteredFriends.addAll(allFriends);
        }
        if (filteredFriends != null && filteredFriends.size() >= 0) {
            adapter.notifyDataSetChanged();
        }
        // The empty view follows the filtered list, so a search with no hits shows it even when
        // allFriends has rows.
        if (filteredFriends != null && filteredFriends.size() > 0) {//有数据
            noDataLayout.setVisibility(View.GONE);
        } else {//过滤后为空
            noDataLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Looks up the views, builds the adapter over filteredFriends, and wires pull-to-refresh,
     * search and item clicks. context must be set before this runs, because the adapter is created
     * with it.
     */
    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        searchFlagLayout= (RelativeLayout) findViewById(R.id.re_flag_search);
        backIcon = (ImageView) findViewById(R.id.nav_icon_back);
        searchEditText = (JMSDKSearchEditText) findViewById(R.id.etSearch);
        listView = (ListView) findViewById(R.id.xListView);
        noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        adapter = new ConcernFriendsAdapter(context, filteredFriends, R.layout.jmsdk_item_mine_follow);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        refreshScrollView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        // BOTH allows pull-down refresh and pull-up load-more; onSuccess narrows it to
        // PULL_FROM_START once a load-more returns no rows.
        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                lastFollowId="0";
                rollFlag="1";
                // Both lists are emptied before the request because onSuccess appends to
                // allFriends rather than replacing it.
                allFriends.clear();
                filteredFriends.clear();
                refreshData();//下拉刷新：刷新全部数据
            }

            @Override
            public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                // allFriends keeps the earlier pages, and onSuccess appends the new page to it
                // and rebuilds filteredFriends from it.
                if(allFriends!=null&&allFriends.size()>=1){
                    // The id of the last loaded row is the paging cursor, whatever the search
                    // filter shows.
                    lastFollowId=allFriends.get(allFriends.size()-1).getId()+"";
                    rollFlag="0";
                }else{
                    // With nothing loaded, pull-up sends the same cursor as a first-page refresh.
                    lastFollowId="0";
                    rollFlag="1";
                }
                refreshData();//上拉加载：新增
            }
        });
        setupSearchListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while reading the row or starting the profile screen is caught,
                // and the click then does nothing.
                try {
                    if(filteredFriends!=null&&filteredFriends.size()>0){
                        Intent intent =new Intent(JMSDK_Activity_Mine_Follow.this, JMSDKIndexInfoActivity.class);
                        // The row is read from filteredFriends by the item id, so it is a visible,
                        // filtered row. Its nick, head image, user id and background are passed to
                        // JMSDKIndexInfoActivity, with isMine false.
                        intent.putExtra("username", filteredFriends.get((int)id).getNick());
                        intent.putExtra("headerImg", filteredFriends.get((int)id).getHeadImg());
                        intent.putExtra("friendId", filteredFriends.get((int)id).getUserId());
                        intent.putExtra("headerBg", filteredFriends.get((int) id).getBgImg());
                        intent.putExtra("isMine",false);
                        startActivity(intent);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    //设置过滤数据
    private void setupSearchListener() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke against rows already loaded; no request is made.
                filterFriends(s.toString());
                if (s.toString().length() > 0) {
                    searchFlagLayout.setVisibility(View.GONE);
                } else {
                    searchFlagLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void refreshData() {
        requestFollowList();
    }

    private void bindBackClick() {
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.nav_icon_back) {//返回
            finish();
        }
    }

    /**
     * Posts one page request for the follow list, using the bound user's appMemberId and mo plus
     * the current cursor. It first hides the empty view and shows a progress dialog. The cancel,
     * error and success callbacks each end the pull-to-refresh animation, but error and success
     * skip all work while the activity is finishing.
     */
    public void requestFollowList() {

        noDataLayout.setVisibility(View.GONE);
        showProgressDialog("", false);

        String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();
        String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "1");
        params.put("appMemberId", appMemberId);
        params.put("followId", lastFollowId);
        params.put("mo", mo);
        params.put("pageSize", pageSize);
        params.put("rollFlag", rollFlag);//1代表下拉刷新，0代表加载更多
        params.put("type", 0);//type 为0代表关注列表
        JMSDKAPI.getInstance().post("v1/user/follow/list", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onCancelled(Exception e) {
                hideProgressDialog();
                refreshScrollView.onRefreshComplete();
                new ToastUtils().showCToast(org.xutils.x.app(), "cancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isFinishing()) {
                } else {
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        httpEx.getCode();
                        httpEx.getMessage();
                        httpEx.getResult();
                    }
                    // Shows the base class's no-network view and a data error, and ends the
                    // refresh so the list can be pulled again.
                    setErrorNoNetWorkVisiable();
                    refreshScrollView.onRefreshComplete();
                    hideProgressDialog();
                    showDataError();
                }
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                if (isFinishing()) {
                } else {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        if (object.get("retCode").toString().equals("0000")) {
                            String apiResult = object.get("apiResult").toString();
                            // An empty page on a load-more (rollFlag "0") turns pull-up off and
                            // tells the user there is no more data, while an empty first page
                            // keeps BOTH. Any other successful reply switches BOTH back on.
                            if (apiResult != null && "[]".equals(apiResult)&&"0".equals(rollFlag)) {
                                refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                              new ToastUtils().showSToast(context,"无更多数据了。");
                            } else {
                                refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
                            }
                            // Gson maps the whole reply; its apiResult list is the new page.
                            JMSDKConcernFriendsBean JMSDKConcernFriendsBean = new Gson().fromJson(s, JMSDKConcernFriendsBean.class);
                            // allFriends gets the new page, and filteredFriends is then rebuilt
                            // from all of allFriends so every row is marked below; the current
                            // search text is applied again after marking. This relies on callers
                            // having emptied allFriends for a refresh.
                            allFriends.addAll(JMSDKConcernFriendsBean.getApiResult());
                            filteredFriends.clear();
                            filteredFriends.addAll(allFriends);
                        }
                        // When retCode is not "0000" the lists stay as they were, so after a
                        // refresh, which emptied them, the empty view shows.
                        if (filteredFriends != null && filteredFriends.size() > 0) {
                            for(int i=0;i<filteredFriends.size();i++){
                                // The flags are set on the shared bean objects, so they survive
                                // filterFriends rebuilding filteredFriends from allFriends.
                                filteredFriends.get(i).setApply_state("1");//点击状态效果
                                filteredFriends.get(i).setClick(true);//标识是否点击
                                filteredFriends.get(i).setCacelFollow(false);//标识是否是点击取消按钮触发的
                            }
                            // Re-applies the current search text so a new page respects an active
                            // search; this also notifies the adapter and sets the empty view.
                            filterFriends(searchEditText.getText().toString());
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        refreshScrollView.onRefreshComplete();
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks retCode or apiResult,
                        // lands here: the error is shown, the refresh ends and the lists stay
                        // unchanged.
                        showDataError();
                        hideProgressDialog();
                        refreshScrollView.onRefreshComplete();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_mine_follow);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        context = this;
        // initViews must come before refreshData, because requestFollowList and its callbacks use
        // noDataLayout and refreshScrollView.
        initViews();
        refreshData();
        bindBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Each return to this screen after it was stopped reloads the list from the first page and
        // drops the loaded pages; coming back from a profile opened by a row click is one such
        // case.
        super.onRestart();
        lastFollowId="0";
        rollFlag="1";
        allFriends.clear();
        filteredFriends.clear();
        refreshData();
    }

    @Override
    public void reHttp() {
        // Retry resets paging, empties both lists and reloads the first page, the same as
        // pull-down.
        lastFollowId="0";
        rollFlag="1";
        allFriends.clear();
        filteredFriends.clear();
        refreshData();
    }
}
