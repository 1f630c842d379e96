/*
 * Shows the pending friend applications in a list with a live nickname filter, taking its data
 * from a server request and a local contacts database. requestApplyList posts the bound user's
 * ids; on success it appends the returned applies to allApplies and calls saveToDatabase. That
 * method stores only applies not already in the database, then loadLocalData rebuilds allApplies
 * and filteredApplies from the stored rows. A failed, cancelled or unparsable response goes
 * straight to loadLocalData. filteredApplies is the list given to the adapter, so every change to
 * it is followed by notifyDataSetChanged, and initViews must run before any request or filter
 * touches the views.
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
import com.valvarel.teltetra.adapter.ApplyFriendAdapter;
import com.valvarel.teltetra.bean.JMSDKApplyFriendListBan;
import com.valvarel.teltetra.bean.JMSDKContactsFriendsApply;
import com.valvarel.teltetra.contact.JMSDKSearchEditText;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.jmdbutils.JMSDKDBContactZSCGUtils;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待通过
 */
public class JMSDK_Activity_Wait_Accept extends BaseFragmentActivity implements View.OnClickListener {
    ListView listView;//!< list视图

    private Context context;// 上下文
    private ImageView backIcon;//!< 返回按钮
    private RelativeLayout headerLayout;//!< 头部布局
    private ApplyFriendAdapter adapter;//!< 好友申请适配器
    /**
     * Created during construction, so it is bound to the main thread's looper and the refresh
     * runnables posted through it run on the UI thread.
     */
    private Handler handler = new Handler();//!< handler对象
    private JMSDKSearchEditText searchEditText;//!< 搜索输入框
    private RelativeLayout flagSearchLayout;//!< 搜索布局
    private RelativeLayout noDataLayout;//!< 没有数据的布局
    private JMSDKPullToRefreshScrollView pullToRefresh;
    /**
     * 数据源
     */
    private List<JMSDKApplyFriendListBan.ApiResultBean> allApplies = new ArrayList<>();
    /**
     * Holds the rows now shown, a subset of allApplies; it is the list handed to the adapter, so
     * code clears and refills it in place rather than assigning a new list.
     */
    private List<JMSDKApplyFriendListBan.ApiResultBean> filteredApplies = new ArrayList<>();

    /**
     * 过滤方式，判断匹配
     * @param search 搜索的关键字
     */
    private void filterList(String search) {
        // Rebuilt from scratch on each call, so the result depends only on allApplies and the
        // current search text.
        filteredApplies.clear();
        if (search == null || TextUtils.isEmpty(search)) {
            filteredApplies.addAll(allApplies);
        } else {
            // A row matches when every character of the search text occurs somewhere in the
            // nickname, in any order and ignoring case: searching "ab" matches "Bart" ('a' and 'b'
            // both occur), while "ax" does not.
            for (int i = 0; i < allApplies.size(); i++) {
                char[] strs = search.toLowerCase().toCharArray();
                // getNick is lower-cased to pair with the lower-cased search characters; a null
                // nick would throw here.
                String nick = allApplies.get(i).getNick().toLowerCase();
                boolean is = false;
                for (int j = 0; j < strs.length; j++) {
                    if (nick.contains(strs[j] + "")) {
                        is = true;
                    } else {
                        is = false;
                        // The first missing character ends the check for this row, leaving is
                        // false.
                        break;
                    }
                }
                if (is) {
                    filteredApplies.add(allApplies.get(i));
                }
            }
        }
        // 通知适配器刷新
        if (filteredApplies != null && filteredApplies.size()>=0){
            // This check passes for any non-null list, so the adapter also refreshes when nothing
            // matched, which clears rows left from the previous filter.
            adapter.notifyDataSetChanged();
        }
        // 判断是否显示没有数据布局
        if (filteredApplies != null && filteredApplies.size() > 0) {
            // The no-data layout is shown exactly when the filter leaves no rows.
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建数据库
     */
    private void createDatabase() {
        // Builds a relative path from the package name and passes it with the fixed database name
        // to the helper, which loadLocalData and saveToDatabase then query.
        File file = new File("data/data/" + getPackageName());
        JMSDKDBContactZSCGUtils.jmsdk_Create_Database(file, "db_jmsdk_contacts_list_db");
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // Color.parseColor throws IllegalArgumentException if the configured navigation colour
        // string cannot be parsed.
        headerLayout.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        flagSearchLayout = (RelativeLayout) findViewById(R.id.re_flag_search);// 搜索布局
        backIcon = (ImageView) findViewById(R.id.nav_icon_back);// 返回按钮
        searchEditText = (JMSDKSearchEditText) findViewById(R.id.etSearch);// 搜索输入框
        listView = (ListView) findViewById(R.id.xListView);// listview
        noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);// 无数据布局
        // 初始化适配器
        adapter = new ApplyFriendAdapter(context,filteredApplies,R.layout.jmsdk_item_wait_accept);
        listView.setAdapter(adapter);
        listView.setFocusable(false);// 取消焦点
        // iniView
        pullToRefresh = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        // Both pull directions are enabled at first; a successful response with an empty apiResult
        // narrows this to PULL_FROM_START.
        pullToRefresh.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                // Neither pull direction reloads data; each only ends the refresh animation 1500
                // ms after the gesture.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        /**
                         * onRefreshComplete方法，上拉下拉刷新完成的方法
                         */
                        pullToRefresh.onRefreshComplete();
                    }

                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        /**
                         * onRefreshComplete方法，上拉下拉刷新完成的方法
                         */
                        pullToRefresh.onRefreshComplete();
                    }
                }, 1500);
            }
        });

        // setupSearch uses searchEditText and flagSearchLayout, so it must run after the
        // findViewById calls above.
        setupSearch();// 设定监听搜索

        // 和listview绑定点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // An empty list is skipped, and any exception raised while building the
                    // intent, such as an index out of range, is caught and ignored.
                    if (filteredApplies != null && filteredApplies.size() > 0){
                        Intent intent = new Intent(JMSDK_Activity_Wait_Accept.this, JMSDKIndexInfoActivity.class);
                        // The row is looked up by the item id cast to int, not by position, and
                        // its fields are passed to JMSDKIndexInfoActivity under these keys.
                        intent.putExtra("username", filteredApplies.get((int) id).getNick());// 名字
                        intent.putExtra("headerImg", filteredApplies.get((int) id).getHeadImg());// 头像
                        intent.putExtra("friendId", filteredApplies.get((int) id).getFriendsUserId());// 友id
                        intent.putExtra("headerBg", filteredApplies.get((int) id).getBgImg());// 背景
                        intent.putExtra("isMine", false);
                        startActivity(intent);
                    }
                }catch (Exception e){
                }
            }
        });

    }

    // 记载数据
    private void loadData() {
        requestApplyList();
    }

    // 加载本地数据
    private void loadLocalData() {
        // Reads every stored apply row; a null result and an empty list both lead to the no-data
        // layout.
        List<JMSDKContactsFriendsApply> shareList = JMSDKDBContactZSCGUtils.findAllContactData();
        if (shareList == null) {
            // 显示没有数据布局
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            if (shareList.size() > 0) {
                // Both lists are cleared first, so the stored rows replace whatever the server
                // response had added.
                allApplies.clear();
                filteredApplies.clear();
                // Walks the rows backwards, so stored rows A, B, C are shown as C, B, A.
                for (int i = shareList.size() - 1; i >= 0; i--) {
                    JMSDKApplyFriendListBan.ApiResultBean apiResultBean = new JMSDKApplyFriendListBan.ApiResultBean();
                    // Ids are stored as strings; Integer.parseInt throws NumberFormatException on
                    // a null or non-numeric value, and callers here do not catch that exception.
                    apiResultBean.setFriendsId(Integer.parseInt(shareList.get(i).getFriendsId()));
                    apiResultBean.setHeadImg(shareList.get(i).getHeadImg());
                    apiResultBean.setApplyTime(shareList.get(i).getApplyTime());
                    apiResultBean.setNick(shareList.get(i).getNick());
                    apiResultBean.setApply_state(shareList.get(i).getApply_state());
                    apiResultBean.setBgImg(shareList.get(i).getBgImg());
                    apiResultBean.setCheckMsg(shareList.get(i).getCheckMsg());
                    apiResultBean.setFriendsUserId(Integer.parseInt(shareList.get(i).getFriendsUserId()));
                    allApplies.add(apiResultBean);
                }
                // The filtered list is reset to all rows, regardless of any text already typed in
                // the search box.
                filteredApplies.addAll(allApplies);
                // 通知适配器刷新
                if (filteredApplies != null && filteredApplies.size() > 0){
                    // Each loaded row has setClick(true) before the adapter refreshes.
                    for (int i = 0; i < filteredApplies.size(); i++) {
                        filteredApplies.get(i).setClick(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // 显示没有数据布局
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 数据库保存批量数据
     */
    private void saveToDatabase() {
        // Runs from the network callback, so it sets up the database itself before reading and
        // inserting.
        createDatabase();
        List<JMSDKContactsFriendsApply> apiResultFriends = new ArrayList<>();
        // Snapshot of the stored rows that each apply is checked against; null means nothing could
        // be read, and then every apply is inserted.
        List<JMSDKContactsFriendsApply> savedFriends = JMSDKDBContactZSCGUtils.findAllContactData();
        for (int i = 0, l = allApplies.size(); i < l; i++) {
            boolean isContact = false;
            if (savedFriends != null) {
                for (int j = 0, n = savedFriends.size(); j < n; j++) {
                    // Matches on friendsId compared as strings: with stored ids "5" and "7" and
                    // applies 5 and 9, only the apply with id 9 is inserted.
                    if ((allApplies.get(i).getFriendsId() + "").equals(savedFriends.get(j).getFriendsId())) {
                        isContact = true;
                        break;
                    }
                }
                if (!isContact) {
                    JMSDKContactsFriendsApply friendApply = new JMSDKContactsFriendsApply();
                    friendApply.setFriendsId(allApplies.get(i).getFriendsId() + "");
                    friendApply.setHeadImg(allApplies.get(i).getHeadImg());
                    friendApply.setNick(allApplies.get(i).getNick());
                    friendApply.setApplyTime(allApplies.get(i).getApplyTime());
                    friendApply.setBgImg(allApplies.get(i).getBgImg());
                    friendApply.setCheckMsg(allApplies.get(i).getCheckMsg());
                    friendApply.setFriendsUserId(String.valueOf(allApplies.get(i).getFriendsUserId()));
                    // New rows are stored with apply_state "1"; rows already in the database are
                    // left unchanged.
                    friendApply.setApply_state("1");
                    apiResultFriends.add(friendApply);
                }
            } else {
                JMSDKContactsFriendsApply friendApply = new JMSDKContactsFriendsApply();
                friendApply.setFriendsId(allApplies.get(i).getFriendsId() + "");
                friendApply.setHeadImg(allApplies.get(i).getHeadImg());
                friendApply.setNick(allApplies.get(i).getNick());
                friendApply.setApplyTime(allApplies.get(i).getApplyTime());
                friendApply.setBgImg(allApplies.get(i).getBgImg());
                friendApply.setApply_state("1");
                friendApply.setCheckMsg(allApplies.get(i).getCheckMsg());
                friendApply.setFriendsUserId(String.valueOf(allApplies.get(i).getFriendsUserId()));
                apiResultFriends.add(friendApply);
            }
        }
        // Inserts only the new rows in one batch; the list may be empty.
        JMSDKDBContactZSCGUtils.db_insert_All_PiLiang(apiResultFriends);
        // Reloading replaces both in-memory lists with the database contents, so what is shown is
        // the stored set in reversed order.
        loadLocalData();// 重新加载数据
    }

    /**
     * TextWatcher functionality to filter the list using a textfield
     */
    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            // 改变后的动作
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            // 改变前的动作
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            // 文字自动改变的动作
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, so each keystroke rescans all applies.
                filterList(s.toString());
                // Both branches hide the search hint layout, whatever the text length.
                if (s.toString().length() > 0) {
                    flagSearchLayout.setVisibility(View.GONE);
                } else {
                    flagSearchLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    // 绑定相关点击事件
    private void bindClickListeners() {
        backIcon.setOnClickListener(this);// 返回监听
    }

    // 请求好友申请列表
    public void requestApplyList() {
        // The progress dialog stays up until onFinished or one of the failure paths hides it.
        showProgressDialog("", false);
        // Hides the no-data layout while the request runs; the later paths decide whether to show
        // it again.
        noDataLayout.setVisibility(View.GONE);
        // 请求参数
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The current time goes into applyTime in "yyyy-MM-dd HH:mm:ss" form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both appMemberId and mo come from the bound user record; appId is sent as the fixed
        // string "1".
        String appMemberId = JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();
        String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();
        String date = formatter.format(new Date());
        params.put("appId", "1");
        params.put("appMemberId", appMemberId);
        params.put("applyTime", date);
        params.put("mo", mo);

        // Posts the parameters to the apply-list endpoint; the callbacks below either save the
        // server data or fall back to the local database.
        JMSDKAPI.getInstance().post("v1/user/friends/apply/list", params, new JMSDKAPI.JMSDKHttpCallback() {

            @Override
            public void onFinished() {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                // 页面是否结束
                if (!isFinishing()) {
                    try {
                        JSONObject o = new JSONObject(result);
                        // A missing retCode or apiResult key throws JSONException, which the catch
                        // below handles by loading local data; only "0000" counts as success.
                        String retCode = o.get("retCode").toString();
                        if (retCode.equals("0000")) {// 请求成功
                            String datas = o.get("apiResult").toString();
                            // Only the literal text "[]" counts as an empty result and disables
                            // pull-up.
                            if (null != datas && "[]".equals(datas)) {
                                pullToRefresh.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullToRefresh.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
                            }
                            // Gson parses the whole response body again, this time into the typed
                            // bean.
                            JMSDKApplyFriendListBan productShareBak = new Gson().fromJson(result, JMSDKApplyFriendListBan.class);
                            // The server rows are appended to what allApplies already holds, and
                            // the filtered list gets the combined list.
                            allApplies.addAll(productShareBak.getApiResult());
                            filteredApplies.addAll(allApplies);
                        } else {
                            // 查询本地数据
                            loadLocalData();
                        }
                        // 判断是否有数据
                        if (filteredApplies != null && filteredApplies.size() > 0) {
                            // Marks every row with setClick(true), including rows loadLocalData
                            // just added after a non-success code.
                            for (int i = 0; i < filteredApplies.size(); i++) {
                                filteredApplies.get(i).setClick(true);
                            }
                            // After saving, loadLocalData has rebuilt both lists from the
                            // database, so this refresh shows the stored rows.
                            saveToDatabase();// 更新数据库
                            // 刷新适配器
                            adapter.notifyDataSetChanged();
                        } else {
                            // Reached when neither the server nor an earlier local load produced
                            // rows; loadLocalData then shows the no-data layout if the database is
                            // empty too.
                            loadLocalData();
                        }
                    } catch (JSONException e) {
                        // The dialog is hidden here as well as in onFinished before falling back
                        // to local data.
                        hideProgressDialog();
                        loadLocalData();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // 页面是否结束
                if (!isFinishing()) {
                    if (arg0 instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) arg0;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String errorResult = httpEx.getResult();
                    }
                    // Any error, whether from HTTP or elsewhere, ends in local data while the
                    // activity is still open.
                    hideProgressDialog();
                    // 查询本地数据
                    loadLocalData();
                }
            }

            @Override
            public void onCancelled(Exception e) {
                // A cancelled request also falls back to the stored rows.
                hideProgressDialog();
                // 查询本地数据
                loadLocalData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon is the only view registered with this listener.
        if (view.getId() == R.id.nav_icon_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_wait_accept);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);// 设置状态栏颜色,false是白色
        context = this;
        // Views and the adapter must exist before loadData, because the request and its callbacks
        // use noDataLayout, pullToRefresh and the adapter.
        initViews();// 初始化相关布局
        loadData();
        bindClickListeners();// 绑定相关点击事件
        // Runs after the request has been sent; saveToDatabase also sets up the database itself
        // before using it.
        createDatabase();
    }
}
