/*
 * Shows a pull-to-refresh list of notices fetched ten at a time from "citicard/notice/more". The
 * id of the last loaded item serves as the cursor for the next page. onCreate wires the views and
 * listeners and starts the first request. Pull-down resets the cursor to 0 so the reply replaces
 * the list, while pull-up keeps the cursor so the reply is appended. Scroll callbacks record each
 * first-visible row's height and top, and getScrollY sums these to decide whether the back-to-top
 * button shows. Tapping a row opens CitizenWebviewActivity with that notice's id.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.CitizenHomeListAdapter;
import com.valvarel.citizencard.bean.CitizenNoticeNewsBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;

public class CitizenNotificationListActivity extends BaseNetActivity{
    /**
     * Paging cursor sent as currentId: 0 asks for the first page, otherwise it holds the id of the
     * last item already shown.
     */
    private int currentId = 0;
    private ImageView citizen_home_back,ctizen_top_back;;

    /**
     * Position of the first visible row; recordSp keeps, per row position, the height and top that
     * row had when it was last first visible, and getScrollY reads both.
     */
    private int mCurrentfirstVisibleItem = 0;
    private SparseArray recordSp = new SparseArray(0);

    /**
     * Backing list handed to the adapter; it is cleared and appended in place so
     * notifyDataSetChanged picks up each page.
     */
    List<CitizenNoticeNewsBean.NewsData.CitizenNoticeNewsBeanData> citizenHomeListDataList = new ArrayList<>();
    PullToRefreshListView citize_home_list;
    CitizenHomeListAdapter citizenHomeListAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_notification_activity);
        ctizen_top_back = (ImageView) findViewById(R.id.ctizen_top_back);
        citize_home_list = (PullToRefreshListView) findViewById(R.id.citize_home_notifactionlist);
        citizen_home_back=(ImageView) findViewById(R.id.citizen_home_back);
        // Places the no-network view 45dp down, converted to pixels.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(45f));
        http(); 
        // Only pull-down is allowed until a page with data arrives and switches the mode to BOTH.
        citize_home_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        citize_home_list.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Resetting the cursor makes http send rollFlag 1 and clear the list
                        // before adding the reply.
                        currentId =0;
                        http();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        http();
                    }
                });

        citizenHomeListAdapter = new CitizenHomeListAdapter(this, citizenHomeListDataList, R.layout.citizen_item_home_news);
        citize_home_list.setAdapter(citizenHomeListAdapter);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        citize_home_list.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Checked only when scrolling stops: the button shows once the estimated
                        // offset exceeds the screen width in pixels.
                        if (getScrollY() > screenWidth) {
                            citizen_home_back.setVisibility(View.VISIBLE);
                        } else {
                            citizen_home_back.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = absListView.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    // Overwrites the entry for this position each time, so a row's height is
                    // whatever it was when it last sat at the top.
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecod);
                }
            }
        });

        citizen_home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (citize_home_list != null && citize_home_list.getRefreshableView() != null) {
                    citize_home_list.getRefreshableView().smoothScrollToPosition(0);
                }
            }
        });

        citize_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Subtracts one from the clicked position to index citizenHomeListDataList.
                startActivity(new Intent(CitizenNotificationListActivity.this, CitizenWebviewActivity.class).putExtra("id",citizenHomeListDataList.get(i - 1).getId()));
            }
        });

        ctizen_top_back = (ImageView) findViewById(R.id.ctizen_top_back);
        ctizen_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void http(){
        showProgressDialog();
        String noticeurl = "citicard/notice/more";
        HashMap<String, Object> hashMap =new HashMap<>();
        hashMap.put("currentId",currentId);
        hashMap.put("pageSize",10);
        // rollFlag is 1 for a first page and 0 for a follow-on page.
        if(currentId == 0){
            hashMap.put("rollFlag", 1);
        }else{
            hashMap.put("rollFlag", 0);
        }
        HttpRequest.getInstance().post(noticeurl, hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Skips all UI work when the activity is closing.
                if (!isFinishing()){
                    hideProgressDialog();
                    CitizenNoticeNewsBean citizenNoticeNewsBean = new Gson().fromJson(object.toString(), CitizenNoticeNewsBean.class);
                    // A reply to a first-page request replaces the list instead of extending it.
                    if(currentId == 0){
                        citizenHomeListDataList.clear();
                    }
                    citizenHomeListDataList.addAll(citizenNoticeNewsBean.getApiResult().getData());
                    citizenHomeListAdapter.notifyDataSetChanged();
                    citize_home_list.onRefreshComplete();
                    // A non-empty page moves the cursor to its last id and enables pull-up; a page
                    // ending with id 57 makes the next request send currentId 57 and rollFlag 0.
                    // An empty page keeps the cursor, disables pull-up and shows the no-more
                    // toast.
                    if(citizenNoticeNewsBean.getApiResult().getData().size() > 0){
                        currentId = citizenHomeListDataList.get(citizenHomeListDataList.size() - 1).getId();
                        citize_home_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }else if(citizenNoticeNewsBean.getApiResult().getData().size() == 0){
                        citize_home_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        
                        ToastUtils.showCToast(getApplicationContext(), getString(R.string.citizen_no_more));
                    }
                }
            }
            @Override
            public void onError(int errorCode, String msg) {
                if (!isFinishing()){
                    citize_home_list.onRefreshComplete();
                    hideProgressDialog();
                }
                // Error code 1003 with nothing loaded yet shows the no-network view; any other
                // error, or one after data is on screen, shows a toast unless the activity is
                // paused.
                if (!isFinishing()&& (errorCode == 1003)&&citizenHomeListDataList.size() == 0){
                    setErrorNoNetWorkVisiable();
                    hideProgressDialog();
                } else {
                    if(!isFinishing()&&!isPause()){
                        ToastUtils.showCToast(getApplicationContext(),getResources().getString(R.string.error_tips));
                    }
                }
            }
            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
                hideProgressDialog();
            }
        });
        citize_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                startActivity(new Intent(CitizenNotificationListActivity.this, CitizenWebviewActivity.class).putExtra("id",citizenHomeListDataList.get(i - 1).getId()));
            }
        });
    }

    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates the list's scroll offset as the summed heights of recorded rows above the first
     * visible one minus that row's top. With rows 0 to 2 recorded at 200px and row 3 at top -50,
     * the result is 600 + 50 = 650. Rows never recorded add 0, so a fast fling gives a low
     * estimate.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (null != itemRecod) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return (height - itemRecod.top);
    }
    @Override
    public void reHttp() {
        http();
    }
}
