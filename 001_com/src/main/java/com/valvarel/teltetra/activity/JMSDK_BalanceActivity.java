/*
 * Shows a member's balance history as month header rows, each followed by that month's charge
 * rows, fetched page by page from API.GET_BALANCE with xUtils posts and parsed with Gson.
 * loadBalance fetches the newest page when the screen opens. Pull-down calls refreshBalance to
 * rebuild the list from the newest page, and pull-up calls loadMoreBalance to append the page
 * after the last shown charge. Every response is flattened into rows by buildTransList and also
 * updates currentMonth, which tells the next pull-up which month to ask for. lastMonth carries
 * over between pages so that a month split across two pages gets a single header.
 */
package com.valvarel.teltetra.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.BalanceAdapter;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.BalanceTrans;
import com.valvarel.teltetra.bean.BalanceWrap;
import com.valvarel.teltetra.bean.JMSBalance;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.google.gson.Gson;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMToastUtils;

public class JMSDK_BalanceActivity extends Activity {
    private PinnedSectionListView listView;
    private BalanceAdapter adapter;
    /**
     * Empty list handed to the adapter when it is built; the adapter is switched to displayList
     * through setTransactions once data arrives.
     */
    private List<BalanceTrans> transList = new ArrayList<>();
    private ImageView navIcon;
    /**
     * Holds the number of charges in the last non-empty month that buildTransList processed.
     */
    int chargeCount;
    /**
     * Month in yyyy-MM form sent with the next pull-up. A response sets it to the newest month
     * returned, or to the month before that when the newest month came back with fewer than
     * pageSize charges.
     */
    private String currentMonth;
    /**
     * Month of the last header emitted by buildTransList. It is kept across calls so an appended
     * page can skip repeating that header.
     */
    private String lastMonth;
    private RelativeLayout header;
    private JMSDKPullToRefreshScrollView refreshScrollView;
    private RelativeLayout noDataLayout;
    private List<JMSBalance> balanceList = new ArrayList<>();
    /**
     * Kept as a String because it is sent as a request parameter. It is run through
     * Integer.parseInt wherever a month's charge count is compared with it.
     */
    private String pageSize = "10";
    /**
     * Rows the adapter shows. The initial load replaces this list, a refresh clears and refills it
     * in place, and load-more appends to it.
     */
    List<BalanceTrans> displayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk_balance);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color),false);//修改状态栏颜色
        header = (RelativeLayout) this.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        noDataLayout = (RelativeLayout) findViewById(R.id.app_loading_no_data);
        refreshScrollView = (JMSDKPullToRefreshScrollView) findViewById(R.id.sv_pull_to_refresh);
        // BOTH enables pull-down and pull-up. The parse steps narrow this to PULL_FROM_START when
        // a response has no months, which stops further pull-ups.
        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new JMSDKPullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                //加载刷新余额明细
                refreshBalance(0, "0000-00", pageSize, 1);

            }

            @Override
            public void onPullUpToRefresh(JMSDKPullToRefreshBase<ScrollView> refreshView) {
                // The last row is always a charge row, because buildTransList puts charge rows
                // after each header and skips months with no charges. Its chargeId is therefore
                // the paging cursor, sent with currentMonth and rollFlag 0. Integer.parseInt
                // throws if that id is not numeric. With nothing shown there is no cursor, so the
                // spinner is stopped at once.
                if (displayList != null && displayList.size() > 0) {
                    //加载更多余额明细
                    loadMoreBalance(Integer.parseInt(displayList.get(displayList.size() - 1).
                            getChargeId()), currentMonth, pageSize, 0);
                } else {
                    refreshView.onRefreshComplete();
                }

            }
        });

        //加载初始余额明细
        loadBalance();

        listView = (PinnedSectionListView) findViewById(R.id.balancelist);
        adapter = new BalanceAdapter(transList, this);
        listView.setAdapter(adapter);
        navIcon = (ImageView) findViewById(R.id.nav_icon);
        /*左侧返回按钮点击事件*/
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadBalance() {

        RequestParams params = new RequestParams(API.GET_BALANCE);
        // Sends the parameters below as a JSON request body rather than as form fields.
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceActivity.this).getAppMemberId());
        // chargeId 0, month "0000-00" and rollFlag 0 are the values this class sends whenever it
        // wants the newest page; refreshBalance sends the same set.
        params.addParameter("chargeId", 0);
        params.addParameter("mo", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceActivity.this).getMo());
        params.addParameter("month",  "0000-00");
        params.addParameter("pageSize", pageSize);
        params.addParameter("rollFlag", 0);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("zsw", "initData onSuccess-------->" + result);
                //获取最新的
                //解析数据；
                parseInitialBalance(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("zsw", "Throwable-------->" + ex.toString());

                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("zsw", "onCancelled");
            }

            private void parseInitialBalance(String result) {
                // A retState other than "SUCCESS" leaves everything unchanged, including the
                // no-data layout.
                BalanceWrap wrap = new Gson().fromJson(result, BalanceWrap.class);
                if (wrap.getRetState().equals("SUCCESS")) {
                    balanceList = wrap.getApiResult();
                    //处理展示的列表
                    displayList = buildTransList(balanceList, 0);
                    adapter.setTransactions(displayList);
                    if (balanceList.size() > 0) {
                        // Only the first, newest month decides the cursor. If the month string is
                        // "YYYY-01" and it has fewer than 10 charges, setPreviousMonth gets "YYYY"
                        // and "01", and currentMonth becomes December of the year before.
                        if (balanceList.get(0).getChargeInfoList().size() < Integer.parseInt(pageSize)) {
                            String month = balanceList.get(0).getMonth();
                            setPreviousMonth(month.substring(0, 4), month.substring(5, 7));
                        } else {
                            currentMonth = balanceList.get(0).getMonth();
                        }
                    }
                    if (displayList != null && displayList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With an empty first page the no-data layout appears, and only pull-down
                        // stays enabled.
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onFinished() {
                LogUtil.e("zsw", "onFinished");
            }
        });
    }

    /**
     * Only pageSize is read; the request always asks for the newest records, and the later size
     * check compares against the same pageSize.
     */
    private void refreshBalance(int chargeId, String month, String pageSize, int rollFlag) {
        // An earlier empty response may have left only pull-down enabled, so a refresh turns
        // pull-up back on before asking again.
        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.BOTH);
        RequestParams params = new RequestParams(API.GET_BALANCE);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceActivity.this).getAppMemberId());
        params.addParameter("chargeId", 0);
        params.addParameter("mo", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceActivity.this).getMo());
        params.addParameter("month",  "0000-00");
        params.addParameter("pageSize", pageSize);
        params.addParameter("rollFlag", 0);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("zsw", "getRefresh onSuccess-------->" + result);
                //获取最新的
                //解析数据；
                parseRefreshBalance(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("zsw", "onError" + ex.toString());
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("TJ", "onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.e("zsw", "onFinished");
                // Runs after success, error or cancel, so the pull-down spinner stops in each
                // case.
                refreshScrollView.onRefreshComplete();
            }

            private void parseRefreshBalance(String result) {
                BalanceWrap wrap = new Gson().fromJson(result, BalanceWrap.class);
                if (wrap.getRetState().equals("SUCCESS")) {
                    // Cleared in place rather than replaced, so the list already given to the
                    // adapter is the one refilled below.
                    displayList.clear();
                    balanceList = wrap.getApiResult();
                    if (balanceList.size() > 0) {
                        if (balanceList.get(0).getChargeInfoList().size() < Integer.parseInt(pageSize)) {
                            String month = balanceList.get(0).getMonth();
                            setPreviousMonth(month.substring(0, 4), month.substring(5, 7));
                        } else {
                            currentMonth = balanceList.get(0).getMonth();
                        }
                    } else {
                        // No months on a refresh means nothing further can be paged in, so pull-up
                        // is switched off.
                        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Flag 0 always starts with a header, because the list was just emptied.
                    List<BalanceTrans> tmpTransList = buildTransList(balanceList, 0);
                    displayList.addAll(tmpTransList);
                    adapter.setTransactions(displayList);
                    adapter.notifyDataSetChanged();
                    // Shown again when the refreshed page is empty.
                    noDataLayout.setVisibility(displayList.size() > 0 ? View.GONE : View.VISIBLE);
                }

            }
        });
    }

    private void loadMoreBalance(int chargeId, String month, String pageSize, int rollFlag) {

        RequestParams params = new RequestParams(API.GET_BALANCE);
        params.setAsJsonContent(true);
        params.addParameter("appId", "1");
        params.addParameter("appMemberId", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceActivity.this).getAppMemberId());
        // Unlike the other two requests, this one sends the caller's cursor, month and rollFlag.
        params.addParameter("chargeId", chargeId);
        params.addParameter("mo", JMSDKUserManager.getInstance().getBindUserInfo(JMSDK_BalanceActivity.this).getMo());
        params.addParameter("month", month);
        params.addParameter("pageSize", pageSize);
        params.addParameter("rollFlag", rollFlag);
        LogUtil.e("zsw", month + "；" + chargeId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("zsw", "getMore onSuccess-------->" + result);
                //解析数据；
                parseMoreBalance(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("zsw", "onError" + ex.toString());
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("zsw", "onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.e("zsw", "onFinished");
                // Stops the pull-up spinner whatever the outcome, including an error that leaves
                // displayList as it was.
                refreshScrollView.onRefreshComplete();
            }

            private void parseMoreBalance(String result) {

                BalanceWrap wrap = new Gson().fromJson(result, BalanceWrap.class);
                if (wrap.getRetState().equals("SUCCESS")) {

                    balanceList = wrap.getApiResult();
                    if (balanceList.size() > 0) {
                        if (balanceList.get(0).getChargeInfoList().size() < Integer.parseInt(pageSize)) {
                            String month = balanceList.get(0).getMonth();
                            setPreviousMonth(month.substring(0, 4), month.substring(5, 7));
                        } else {
                            currentMonth = balanceList.get(0).getMonth();
                        }
                    } else {
                        // An empty next page disables pull-up and shows a toast; buildTransList
                        // then adds nothing.
                        refreshScrollView.setMode(JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
                        JMToastUtils.showToast(JMSDK_BalanceActivity.this, "暂无更多数据");
                    }
                    // Flag 1 suppresses the header when the first returned month equals lastMonth,
                    // so a month continued from the previous page is not labelled twice.
                    List<BalanceTrans> tmpTransList = buildTransList(balanceList, 1);
                    displayList.addAll(tmpTransList);
                    adapter.setTransactions(displayList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setPreviousMonth(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one. Day 1 is set explicitly so that
        // stepping back one month cannot overflow from a day such as the 31st. For month "03", the
        // calendar is set to index 2, and the add moves it to index 1, which formats as "02".
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        calendar.add(Calendar.MONTH, -1);
        Date date = calendar.getTime();
        // yyyy-MM matches the layout that the callers slice with substring(0, 4) and substring(5,
        // 7).
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        currentMonth = simpleDateFormat.format(date);
    }

    /**
     * Flattens months into rows: one header row holding month, income and pay, then one row per
     * charge holding id, type, money and time. The last constructor argument is 0 for headers and
     * 1 for charges.
     */
    private List<BalanceTrans> buildTransList(List<JMSBalance> transactions, int isReversed) {
        List<BalanceTrans> transList = new ArrayList<>();
        for (int i = 0; i < transactions.size(); i++) {
            JMSBalance transaction = transactions.get(i);
            // A month with no charges adds no rows and leaves lastMonth unchanged, so it cannot
            // affect the next header check.
            if (transaction.getChargeInfoList().size() > 0) {
                if (isReversed == 0) {
                    transList.add(new BalanceTrans("", "", 0, "", transaction.getMonth(), transaction.getIncome(), transaction.getPay(), 0));
                } else if (isReversed == 1) {
                    if (!lastMonth.equals(transaction.getMonth())) {
                        transList.add(new BalanceTrans("", "", 0, "", transaction.getMonth(), transaction.getIncome(), transaction.getPay(), 0));
                    }
                }
                // Records the current month, so the header check for the next month compares
                // against the month shown just before it.
                lastMonth = transaction.getMonth();
                List<JMSBalance.ChargeInfo> chargeInfos = transaction.getChargeInfoList();
                // Overwritten for each non-empty month, so after the loop it holds only the last
                // month's count.
                chargeCount = chargeInfos.size();
                for (int j = 0; j < chargeInfos.size(); j++) {
                    transList.add(new BalanceTrans(chargeInfos.get(j).getChargeId(), chargeInfos.get(j).getChargeType(), chargeInfos.get(j).getMoney(), chargeInfos.get(j).getChargeTime(), "", 0, 0, 1));
                }
            }
        }
        return transList;
    }

}
